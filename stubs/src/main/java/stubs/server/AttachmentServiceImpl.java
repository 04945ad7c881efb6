// Stand-in for the application server's IAttachmentService service.
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import fendetor.pubitf.platform.attachment.IAttachmentService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileNode;
import nc.vo.pub.filesystem.NCFileVO;
import uap.pub.fs.domain.basic.FileHeader;

/**
 * Files live in the database: the content in pub_filestore (its key is the storage path), the
 * attachment records in sm_pub_filesystem (filepath = node path + "/" + file name).
 */
public class AttachmentServiceImpl implements IAttachmentService {

	@Override
	public FileHeader upload(String name, InputStream in, boolean override, long size, String bucket) throws BusinessException {
		byte[] content;
		try (InputStream input = in) {
			content = input.readAllBytes();
		} catch (IOException e) {
			throw new BusinessException(e.getMessage());
		}
		if (size > 0 && size != content.length) {
			throw new BusinessException("file " + name + ": expected " + size + " bytes, got " + content.length);
		}
		if (override) {
			Db.update("update pub_filestore set dr = 1 where name = ? and bucket = ? and dr = 0", name, bucket);
		}
		String pk = Db.newPk();
		Db.update("insert into pub_filestore (pk_filestore, name, bucket, filesize, content, dr, ts) values (?, ?, ?, ?, ?, 0, ?)",
				pk, name, bucket, Long.valueOf(content.length), content, Db.now());
		return new FileHeader(name, content.length, pk);
	}

	@Override
	public NCFileNode saveAttachDBInfo(String nodePath, NCFileVO file) {
		String name = (String) file.getAttributeValue("path");
		file.setAttributeValue("filepath", nodePath + "/" + name);
		file.setAttributeValue("isfolder", "N");
		file.setAttributeValue("uploadtime", Db.now());
		Db.insertVO(file);
		return new NCFileNode(file);
	}

	@Override
	public NCFileVO[] queryNCFilesByNodePath(String nodePath, String userId) {
		return filesUnder(nodePath).toArray(new NCFileVO[0]);
	}

	/** The files directly under the node path (not those in sub-folders), oldest first. */
	static List<NCFileVO> filesUnder(String nodePath) {
		String prefix = nodePath + "/";
		return Db.queryVOs(NCFileVO.class,
				"dr = 0 and isfolder = 'N' and left(filepath, ?) = ? and locate('/', substring(filepath, ?)) = 0"
						+ " order by uploadtime, filepath",
				prefix.length(), prefix, prefix.length() + 1);
	}
}
