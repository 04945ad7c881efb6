// Stand-in for the application server's loan/reimbursement private bill service.
package nc.itf.arap.prv;

import java.util.List;
import java.util.Map;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.pub.BusinessException;

public interface IBXBillPrivate {

	List<JKBXHeaderVO> queryHeadersByPrimaryKeys(String[] pks, String djdl) throws BusinessException;

	JKBXVO retriveItems(JKBXHeaderVO head) throws BusinessException;

	List<JKBXVO> queryVOsByPrimaryKeys(String[] pks, String djdl) throws BusinessException;

	/** {pk_psndoc, pk_dept, pk_org} of the user's person in the group. */
	String[] queryPsnidAndDeptid(String userid, String pk_group) throws BusinessException;

	/** {"jkbxr": person, "dwbms": orgs the user may query for that person}. */
	Map<String, Object> queryPsnidAndOrgs(String userid, String pk_jkr) throws BusinessException;

	/** An " and ..." condition on bd_psndoc/bd_psnjob: the people the user may fill bills for. */
	String getAgentWhereString(String pk_psndoc, String rolersql, String djlxbm, String pk_user, String djrq, String dwbm) throws BusinessException;
}
