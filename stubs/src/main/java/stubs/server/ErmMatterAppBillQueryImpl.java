// Stand-in for the application server's nc.pubitf.erm.matterapp.IErmMatterAppBillQuery service.
package stubs.server;

import nc.pubitf.erm.matterapp.IErmMatterAppBillQuery;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.BusinessException;

public class ErmMatterAppBillQueryImpl implements IErmMatterAppBillQuery {

	@Override
	public AggMatterAppVO[] queryBillByPKs(String[] pks) throws BusinessException {
		return ErmBills.matterAppsByPks(pks);
	}

	/** Applications matching the caller's where clause on er_mtapp_bill. */
	@Override
	public AggMatterAppVO[] queryBillByWhere(String where) throws BusinessException {
		return ErmBills.matterApps(ErmBills.blank(where) ? "1 = 1" : where);
	}
}
