// Stand-in for the application server's nc.imag.itf.service.IImageService service.
package stubs.server;

import java.util.Map;

import nc.imag.itf.service.IImageService;
import nc.vo.pub.BusinessException;

public class ImageServiceImpl implements IImageService {

	/**
	 * Image state of a bill from the files stored for it: 0 = no image, 1 = scanned (files kept under the bill's
	 * node path).
	 */
	@Override
	public int getImageState(String billPk) throws BusinessException {
		if (ErmBills.blank(billPk)) {
			return 0;
		}
		Map<String, Object> row = ErmBills.first(Db.query("select count(*) n from sm_pub_filesystem where dr = 0 and isfolder <> 'Y' "
				+ "and (filepath = ? or filepath like ?)", billPk, billPk + "/%"));
		return row != null && ((Number) row.get("n")).intValue() > 0 ? 1 : 0;
	}
}
