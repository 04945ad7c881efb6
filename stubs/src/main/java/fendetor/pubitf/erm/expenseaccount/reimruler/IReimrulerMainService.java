// Stand-in for the application server's reimbursement-rule service.
package fendetor.pubitf.erm.expenseaccount.reimruler;

import nc.vo.pub.BusinessException;

public interface IReimrulerMainService {

	String getCurrtypeCodeByPk(String pk_currtype) throws BusinessException;
}
