// Stand-in for the application server's ITranstypePublishAppService service.
package stubs.server;

import java.util.List;

import fendetor.putitf.riart.billtype.ITranstypePublishAppService;
import fendetor.riart.vo.pub.transtype.PublishAppVO;

/** The app a trade type is published to for a scene (pub_publishapp), the group's own entry first. */
public class TranstypePublishAppServiceImpl implements ITranstypePublishAppService {

	@Override
	public PublishAppVO queryPublishSenceAppVO(String transtype, int sence, String pk_group) {
		List<PublishAppVO> found = Db.queryVOs(PublishAppVO.class, "dr = 0 and transtype = ? and sence = ?"
				+ " and (pk_group is null or pk_group = ?) order by case when pk_group is null then 1 else 0 end",
				transtype, sence, pk_group);
		return found.isEmpty() ? null : found.get(0);
	}
}
