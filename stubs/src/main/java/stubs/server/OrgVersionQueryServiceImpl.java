// Stand-in for the application server's IOrgVersionQueryService service.
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nc.itf.fi.org.IOrgVersionQueryService;
import nc.vo.pub.lang.UFDate;
import nc.vo.vorg.OrgVersionVO;

/** The version (org_orgs_v) of each org that is valid on the date; orgs without one are left out. */
public class OrgVersionQueryServiceImpl implements IOrgVersionQueryService {

	@Override
	public Map<String, OrgVersionVO> getOrgVersionVOsByOrgsAndDate(String[] pk_orgs, UFDate date) {
		String day = (date == null ? Db.now() : date.toString()).substring(0, 10);
		Map<String, OrgVersionVO> result = new LinkedHashMap<>();
		if (pk_orgs == null) {
			return result;
		}
		for (String pk_org : pk_orgs) {
			List<OrgVersionVO> found = Db.queryVOs(OrgVersionVO.class,
					"dr = 0 and pk_org = ? and vstartdate <= ? and venddate >= ? order by vstartdate desc",
					pk_org, day + " 23:59:59", day + " 00:00:00");
			if (!found.isEmpty()) {
				result.put(pk_org, found.get(0));
			}
		}
		return result;
	}
}
