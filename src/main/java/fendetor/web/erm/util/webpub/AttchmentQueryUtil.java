package fendetor.web.erm.util.webpub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileVO;

import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.container.SessionContext;
import fendetor.pubitf.platform.attachment.IAttachmentService;
import fendetor.pubitf.platform.attachment.IFileStorageConst;
import fendetor.pubitf.platform.attachment.WebFileParaVO;
import fendetor.web.platform.attachment.action.WebFileParaConvertor;

/**
 * 附件查询：the files attached to a bill. A bill's files lie under the node path of its id; the
 * bank receipts (银行回单) of the bill lie in its sub folder "yhhd".
 */
public class AttchmentQueryUtil {

	/** The bill's sub folder of bank receipts. */
	private static final String YHHD_FOLDER = "yhhd";

	/**
	 * 查询银行回单：the bank receipts of the bill, empty when the bill has none or no id is given.
	 */
	public static List<WebFileParaVO> getYhhdByBillid(String billId) throws BusinessException {
		List<WebFileParaVO> ret = new ArrayList<WebFileParaVO>();
		if (isBlank(billId)) {
			return ret;
		}
		String nodePath = billId + "/" + YHHD_FOLDER;
		ret.addAll(Arrays.asList(queryFiles(nodePath, null)));
		return ret;
	}

	/**
	 * 查询单据附件：the files of the bill under fullPath, the bill's own folder (its id) or one of
	 * its sub folders; a blank fullPath means the bill's folder. The bank receipts are not
	 * enclosures (getYhhdByBillid lists them), so they are left out of the bill's folder.
	 * 
	 * @throws BusinessException
	 */
	public static WebFileParaVO[] billEnclosureQuery(String billId, String fullPath) throws BusinessException {
		if (isBlank(billId)) {
			return new WebFileParaVO[0];
		}
		String nodePath = isBlank(fullPath) ? billId : fullPath;
		String excluded = nodePath.equals(billId) ? billId + "/" + YHHD_FOLDER + "/" : null;
		return queryFiles(nodePath, excluded);
	}

	/**
	 * The files of one node path for the session's user, without those under the excluded
	 * prefix.
	 */
	private static WebFileParaVO[] queryFiles(String nodePath, String excluded) throws BusinessException {
		String userid = SessionContext.getInstance().getClientInfo().getUserid();
		NCFileVO[] files = ServiceLocator.find(IAttachmentService.class).queryNCFilesByNodePath(nodePath, userid);
		if (files == null || files.length == 0) {
			return new WebFileParaVO[0];
		}
		List<NCFileVO> kept = new ArrayList<NCFileVO>();
		for (NCFileVO file : files) {
			if (file == null) {
				continue;
			}
			if (excluded != null && file.getFullPath() != null && file.getFullPath().startsWith(excluded)) {
				continue;
			}
			kept.add(file);
		}
		if (kept.isEmpty()) {
			return new WebFileParaVO[0];
		}
		WebFileParaVO[] ret = new WebFileParaConvertor().convert(kept.toArray(new NCFileVO[0]), nodePath, IFileStorageConst.Bucket);
		return ret == null ? new WebFileParaVO[0] : ret;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
