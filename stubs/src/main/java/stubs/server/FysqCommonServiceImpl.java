// Stand-in for the application server's fendetor.pubitf.erm.erbudgetmg.fysq.IFysqCommonService service.
package stubs.server;

import java.util.Map;
import java.util.Set;

import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqCommonService;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

/** VO metadata look-ups: the table of a VO class, and an attribute of the record a reference field points to. */
public class FysqCommonServiceImpl implements IFysqCommonService {

	/** Referenced table and key of the reference fields of the bill tables. */
	private static final String[][] REFS = {
			{ "pk_org", "org_orgs", "pk_org" }, { "apply_org", "org_orgs", "pk_org" }, { "assume_org", "org_orgs", "pk_org" },
			{ "operator_org", "org_orgs", "pk_org" }, { "pk_payorg", "org_orgs", "pk_org" }, { "dwbm", "org_orgs", "pk_org" },
			{ "fydwbm", "org_orgs", "pk_org" }, { "apply_dept", "org_dept", "pk_dept" }, { "assume_dept", "org_dept", "pk_dept" },
			{ "operator_dept", "org_dept", "pk_dept" }, { "deptid", "org_dept", "pk_dept" }, { "fydeptid", "org_dept", "pk_dept" },
			{ "pk_currtype", "bd_currtype", "pk_currtype" }, { "bzbm", "bd_currtype", "pk_currtype" },
			{ "billmaker", "bd_psndoc", "pk_psndoc" }, { "jkbxr", "bd_psndoc", "pk_psndoc" }, { "receiver", "bd_psndoc", "pk_psndoc" },
			{ "pk_project", "bd_project", "pk_project" }, { "creator", "sm_user", "cuserid" } };

	@Override
	public String getClassname(String voClassName) throws BusinessException {
		try {
			Object vo = Class.forName(voClassName).getDeclaredConstructor().newInstance();
			if (vo instanceof SuperVO && ((SuperVO) vo).getTableName() != null) {
				return ((SuperVO) vo).getTableName();
			}
		} catch (ReflectiveOperationException e) {
			throw new BusinessException("Unknown VO class " + voClassName + ".");
		}
		throw new BusinessException("VO class " + voClassName + " has no table.");
	}

	@Override
	public Object getRelationItemValue(String className, String field, String relField, String value) throws BusinessException {
		if (ErmBills.blank(value)) {
			return null;
		}
		if (!Db.columns(className).contains(field)) {
			throw new BusinessException(className + " has no field " + field + ".");
		}
		for (String[] ref : REFS) {
			if (ref[0].equals(field)) {
				Set<String> cols = Db.columns(ref[1]);
				if (!cols.contains(relField.toLowerCase())) {
					throw new BusinessException(ref[1] + " has no field " + relField + ".");
				}
				Map<String, Object> row = ErmBills.first(Db.query("select " + relField + " v from " + ref[1] + " where " + ref[2] + " = ?", value));
				return row == null ? null : row.get("v");
			}
		}
		throw new BusinessException(className + "." + field + " is not a reference field.");
	}
}
