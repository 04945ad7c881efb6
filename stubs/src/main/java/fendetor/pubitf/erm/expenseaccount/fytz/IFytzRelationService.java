// Stand-in for the application server's expense-adjustment association service.
package fendetor.pubitf.erm.expenseaccount.fytz;

import java.util.List;
import nc.vo.erm.adjustassociate.AdjustAssociateVO;
import nc.vo.pub.BusinessException;

public interface IFytzRelationService {

	List<AdjustAssociateVO> queryVOByTzdBillId(String pk_tzd) throws BusinessException;
}
