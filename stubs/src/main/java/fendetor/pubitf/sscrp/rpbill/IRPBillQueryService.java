// Stand-in for the shared-service bill query service.
package fendetor.pubitf.sscrp.rpbill;

import nc.bs.sscrp.pub.query.PageInfo;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sscrp.rpbill.AggRPBillVO;

/**
 * Declares bill type look-ups and counted or paged bill searches.
 */
public interface IRPBillQueryService {

	BilltypeVO getBillType(String transtype);

	BilltypeVO getBillType(String pk_group, String transtype);

	int countBillsByConditionForBillSearch(String table, String where, Object params) throws BusinessException;

	AggRPBillVO[] queryBillsByConditionForBillSearch(String table, String where, PageInfo pageInfo, String orderBy,
			Object params) throws BusinessException;
}
