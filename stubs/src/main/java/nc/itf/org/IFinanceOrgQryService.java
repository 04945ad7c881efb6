// Stand-in for the finance org query service.
package nc.itf.org;

import nc.vo.org.FinanceOrgVO;
import nc.vo.pub.BusinessException;

public interface IFinanceOrgQryService {

	FinanceOrgVO queryFinanceOrgByID(String pk_financeorg) throws BusinessException;
}
