// Stand-in for the application server's bill-management service (bill list over all four bill kinds, current approvers, trade types the user may use).
package fendetor.pubitf.erm.billmanage;

import fendetor.dto.baseapp.querytree.dataformat.QueryTreeFormatVO;
import java.util.List;
import java.util.Map;
import nc.vo.ep.bx.BillManageTradeTypeVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.pub.BusinessException;

public interface IBillManageService {

	List<JKBXHeaderVO> queryBillInfoByPage(QueryTreeFormatVO info) throws BusinessException;

	/** bill pk → user name of the bill's current approver (only bills that have one). */
	Map<String, String> qryCurApproveman(List<String> pks) throws BusinessException;

	List<JKBXHeaderVO> queryBillInfoByPks(String[] pks) throws BusinessException;

	List<BillManageTradeTypeVO> queryPermBillType(String userId, String dateTime, String pk_group) throws BusinessException;
}
