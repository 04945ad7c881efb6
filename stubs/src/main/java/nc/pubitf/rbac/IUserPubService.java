// Stand-in for the user public service.
package nc.pubitf.rbac;

import nc.vo.pub.BusinessException;

public interface IUserPubService {

	String queryPsndocByUserid(String userId) throws BusinessException;
}
