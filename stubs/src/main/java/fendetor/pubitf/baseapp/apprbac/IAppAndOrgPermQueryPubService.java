// Stand-in for the platform's app and org permission query service.
package fendetor.pubitf.baseapp.apprbac;

import nc.vo.pub.BusinessException;

public interface IAppAndOrgPermQueryPubService {

	boolean userHasPermOfAppcode(String userId, String appcode, String pk_group) throws BusinessException;

	String[] queryUserPermOrgPksByApp(String userId, String appcode, String pk_group) throws BusinessException;
}
