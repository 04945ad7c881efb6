// Stand-in for the application server's expense-detail link-query service.
package fendetor.pubitf.erm.expdetail.query;

import nc.vo.pub.BusinessException;

public interface IExpdetailQueryLinkService {

	/** The current user's id. */
	Object getUser() throws BusinessException;
}
