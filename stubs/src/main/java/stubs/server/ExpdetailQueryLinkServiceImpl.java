// Stand-in for the application server's fendetor.pubitf.erm.expdetail.query.IExpdetailQueryLinkService service.
package stubs.server;

import fendetor.pubitf.erm.expdetail.query.IExpdetailQueryLinkService;
import nc.vo.pub.BusinessException;

public class ExpdetailQueryLinkServiceImpl implements IExpdetailQueryLinkService {

	/** The user of the current request. */
	@Override
	public Object getUser() throws BusinessException {
		String user = ErmBills.userId();
		if (ErmBills.blank(user)) {
			throw new BusinessException("There is no user in the current session.");
		}
		return user;
	}
}
