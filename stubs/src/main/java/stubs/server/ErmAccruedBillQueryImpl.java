// Stand-in for the application server's nc.pubitf.erm.accruedexpense.IErmAccruedBillQuery service.
package stubs.server;

import nc.pubitf.erm.accruedexpense.IErmAccruedBillQuery;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.BusinessException;

public class ErmAccruedBillQueryImpl implements IErmAccruedBillQuery {

	@Override
	public AggAccruedBillVO[] queryBillByPks(String[] pks) throws BusinessException {
		return ErmBills.accruedByPks(pks);
	}
}
