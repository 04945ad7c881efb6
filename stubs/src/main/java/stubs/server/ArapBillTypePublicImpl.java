// Stand-in for the application server's nc.itf.er.pub.IArapBillTypePublic service.
package stubs.server;

import nc.itf.er.pub.IArapBillTypePublic;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.pub.BusinessException;

public class ArapBillTypePublicImpl implements IArapBillTypePublic {

	/** Trade-type settings (er_djlx) matching the caller's where clause. */
	@Override
	public DjLXVO[] queryByWhereStr(String where) throws BusinessException {
		String cond = ErmBills.blank(where) ? "dr = 0" : "dr = 0 and (" + where + ")";
		return Db.queryVOs(DjLXVO.class, cond + " order by djlxbm").toArray(new DjLXVO[0]);
	}
}
