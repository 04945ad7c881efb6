// Stand-in for the application server's IAppRegister service.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fendetor.pubitf.platform.workbench.IAppRegister;
import nc.vo.platform.workbench.AppRegisterVO;

/** The app registry (sm_appregister). */
public class AppRegisterImpl implements IAppRegister {

	@Override
	public AppRegisterVO[] queryAppRegisterVOs(String[] pks, boolean onlyEnabled) {
		List<AppRegisterVO> result = new ArrayList<>();
		if (pks == null) {
			return new AppRegisterVO[0];
		}
		for (String pk : pks) {
			List<AppRegisterVO> found = Db.queryVOs(AppRegisterVO.class,
					"dr = 0 and pk_appregister = ?" + (onlyEnabled ? " and isenable = 'Y'" : ""), pk);
			result.addAll(found);
		}
		return result.toArray(new AppRegisterVO[0]);
	}

	@Override
	public AppRegisterVO queryAppVOByCode(String appcode, String[] fields, boolean onlyEnabled) {
		Set<String> columns = Db.columns("sm_appregister");
		Set<String> select = new LinkedHashSet<>();
		select.add("pk_appregister");
		select.add("code");
		if (fields != null) {
			for (String f : fields) {
				if (f != null && columns.contains(f.toLowerCase())) {
					select.add(f.toLowerCase());
				}
			}
		}
		List<Map<String, Object>> rows = Db.query("select " + String.join(", ", select)
				+ " from sm_appregister where dr = 0 and code = ?" + (onlyEnabled ? " and isenable = 'Y'" : ""), appcode);
		return rows.isEmpty() ? null : Db.toVO(AppRegisterVO.class, rows.get(0));
	}

	@Override
	public AppRegisterVO queryAppVOByCode(String appcode, boolean onlyEnabled) {
		List<AppRegisterVO> found = Db.queryVOs(AppRegisterVO.class,
				"dr = 0 and code = ?" + (onlyEnabled ? " and isenable = 'Y'" : ""), appcode);
		return found.isEmpty() ? null : found.get(0);
	}
}
