// Stand-in for the application server's service that pulls expense applications into loans.
package fendetor.pubitf.erm.expenseaccount.jkbx;

import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.BusinessException;

public interface IFysqToJKBXService {

	AggMatterAppVO[] queryBillFromMtapp(String where, String tradetype) throws BusinessException;

	AggMatterAppVO[] queryBillFromMtappWithoutJe(String where, String tradetype) throws BusinessException;

	JKBXVO setJKBillVObyMtappVO(String funnode, String tradetype, String[] pk_details) throws BusinessException;
}
