// Stand-in for the platform's attachment service.
package fendetor.pubitf.platform.attachment;

import java.io.InputStream;

import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;
import nc.vo.pub.filesystem.NCFileVO;
import uap.pub.fs.domain.basic.FileHeader;

/**
 * Declares upload, node-path record saving and per-path file listing.
 */
public interface IAttachmentService {

	FileHeader upload(String name, InputStream in, boolean override, long size, String bucket) throws BusinessException;

	NCFileNode saveAttachDBInfo(String nodePath, NCFileVO file);

	NCFileVO[] queryNCFilesByNodePath(String nodePath, String userId) throws BusinessException;
}
