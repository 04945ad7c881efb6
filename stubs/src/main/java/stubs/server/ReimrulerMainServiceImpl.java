// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.reimruler.IReimrulerMainService service.
package stubs.server;

import java.util.Map;

import fendetor.pubitf.erm.expenseaccount.reimruler.IReimrulerMainService;
import nc.vo.pub.BusinessException;

public class ReimrulerMainServiceImpl implements IReimrulerMainService {

	/** The currency's code (bd_currtype), null when unknown. */
	@Override
	public String getCurrtypeCodeByPk(String pk_currtype) throws BusinessException {
		Map<String, Object> row = ErmBills.first(Db.query("select code from bd_currtype where pk_currtype = ?", pk_currtype));
		return row == null ? null : ErmBills.str(row.get("code"));
	}
}
