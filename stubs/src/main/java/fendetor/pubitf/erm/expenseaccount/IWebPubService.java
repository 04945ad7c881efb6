// Stand-in for the application server's expense web public service (open loans, cross-validation rules).
package fendetor.pubitf.erm.expenseaccount;

import java.util.List;
import java.util.Map;
import nc.fendetor.dto.erm.expenseaccount.CJKQueryVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.BusinessException;

public interface IWebPubService {

	/** Total open loan balance of a person (the session user's person when null). */
	String queryAllJKDByPsndoc(String pk_psndoc) throws BusinessException;

	List<JKBXVO> getJKD(CJKQueryVO queryVO, String where) throws BusinessException;

	Map<String, List<String[]>> getCrossRuleCopeByCondition(String pk_tradetypeid, String pk_org, String pk_group) throws BusinessException;
}
