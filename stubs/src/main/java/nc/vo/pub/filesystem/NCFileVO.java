// Stand-in for the platform's stored-file record value object.
package nc.vo.pub.filesystem;

import nc.vo.pub.SuperVO;

/**
 * A stored file (table sm_pub_filesystem): filepath is the node path plus "/" plus the file
 * name, path the file name, pk_doc the storage key of the content.
 */
public class NCFileVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "sm_pub_filesystem";
	}

	@Override
	public String getPKFieldName() {
		return "pk_file";
	}

	public String getFullPath() {
		return getString("filepath");
	}

	public void setPath(String path) {
		setAttributeValue("path", path);
	}

	public void setCreator(String creator) {
		setAttributeValue("creator", creator);
	}

	public void setFileLen(long fileLen) {
		setAttributeValue("filelen", Long.valueOf(fileLen));
	}

	public void setPk_doc(String pk_doc) {
		setAttributeValue("pk_doc", pk_doc);
	}

	public void setIsdoc(String isdoc) {
		setAttributeValue("isdoc", isdoc);
	}
}
