// Stand-in for the finance org version query service.
package nc.itf.fi.org;

import java.util.Map;

import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;
import nc.vo.vorg.OrgVersionVO;

public interface IOrgVersionQueryService {

	Map<String, OrgVersionVO> getOrgVersionVOsByOrgsAndDate(String[] pk_orgs, UFDate date) throws BusinessException;
}
