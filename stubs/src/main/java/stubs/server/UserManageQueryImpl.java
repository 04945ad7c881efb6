// Stand-in for the application server's IUserManageQuery service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import nc.itf.uap.rbac.IUserManageQuery;
import nc.vo.sm.UserVO;

/** Users (sm_user) by key, in the order of the keys; unknown keys are left out. */
public class UserManageQueryImpl implements IUserManageQuery {

	@Override
	public UserVO[] findUserByIDs(String[] userIds) {
		List<UserVO> result = new ArrayList<>();
		if (userIds != null) {
			for (String id : userIds) {
				if (id != null) {
					result.addAll(Db.queryVOs(UserVO.class, "dr = 0 and cuserid = ?", id));
				}
			}
		}
		return result.toArray(new UserVO[0]);
	}
}
