// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.fytz.IFytzRelationService service.
package stubs.server;

import java.util.List;

import fendetor.pubitf.erm.expenseaccount.fytz.IFytzRelationService;
import nc.vo.erm.adjustassociate.AdjustAssociateVO;
import nc.vo.pub.BusinessException;

public class FytzRelationServiceImpl implements IFytzRelationService {

	/** The bills an expense-adjustment bill is associated with (er_adjust_associate). */
	@Override
	public List<AdjustAssociateVO> queryVOByTzdBillId(String pk_tzd) throws BusinessException {
		return Db.queryVOs(AdjustAssociateVO.class, "tzd_billid = ? and dr = 0 order by ass_billtype, pk_adjust_associate", pk_tzd);
	}
}
