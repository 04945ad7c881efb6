// Stand-in for the application server's IBillRelatedAppService service.
package stubs.server;

import java.util.List;

import fendetor.putitf.riart.billtype.IBillRelatedAppService;
import nc.bs.pub.relatedApp.RelatedAppVO;

/** The apps registered to open bills of a trade type in a scene (pub_relatedapp). */
public class BillRelatedAppServiceImpl implements IBillRelatedAppService {

	@Override
	public List<RelatedAppVO> getRelatedAppVos(String transtype, int sence) {
		return Db.queryVOs(RelatedAppVO.class, "dr = 0 and transtype = ? and sence = ? order by pk_relatedapp", transtype, sence);
	}
}
