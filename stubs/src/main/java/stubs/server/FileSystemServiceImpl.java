// Stand-in for the application server's IFileSystemService service.
package stubs.server;

import nc.bs.pub.filesystem.IFileSystemService;
import nc.vo.pub.filesystem.NCFileVO;

/** Attachment records (sm_pub_filesystem) by the storage key of their content. */
public class FileSystemServiceImpl implements IFileSystemService {

	@Override
	public NCFileVO[] queryNCFileVOsByPkDoc(String pk_doc) {
		return Db.queryVOs(NCFileVO.class, "dr = 0 and pk_doc = ? order by filepath", pk_doc).toArray(new NCFileVO[0]);
	}
}
