// Stand-in for the user management query service.
package nc.itf.uap.rbac;

import nc.vo.pub.BusinessException;
import nc.vo.sm.UserVO;

public interface IUserManageQuery {

	UserVO[] findUserByIDs(String[] userIds) throws BusinessException;
}
