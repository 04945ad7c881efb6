// Stand-in for the application server's accrued-expense bill query service.
package nc.pubitf.erm.accruedexpense;

import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.pub.BusinessException;

public interface IErmAccruedBillQuery {

	AggAccruedBillVO[] queryBillByPks(String[] pks) throws BusinessException;
}
