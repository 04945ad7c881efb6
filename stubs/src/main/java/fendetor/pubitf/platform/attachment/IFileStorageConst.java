// Stand-in for the platform's file storage constants.
package fendetor.pubitf.platform.attachment;

public interface IFileStorageConst {

	String Bucket = "erm";
}
