// Stand-in for the application server's IFinanceOrgQryService service.
package stubs.server;

import java.util.List;

import nc.itf.org.IFinanceOrgQryService;
import nc.vo.org.FinanceOrgVO;

/** A finance org (org_financeorg) by key. */
public class FinanceOrgQryServiceImpl implements IFinanceOrgQryService {

	@Override
	public FinanceOrgVO queryFinanceOrgByID(String pk_financeorg) {
		List<FinanceOrgVO> found = Db.queryVOs(FinanceOrgVO.class, "dr = 0 and pk_financeorg = ?", pk_financeorg);
		return found.isEmpty() ? null : found.get(0);
	}
}
