// Stand-in for the platform's file system service.
package nc.bs.pub.filesystem;

import nc.vo.pub.filesystem.NCFileVO;

public interface IFileSystemService {

	NCFileVO[] queryNCFileVOsByPkDoc(String pk_doc);
}
