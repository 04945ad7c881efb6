// Stand-in for the application server's IBusiclassQueryService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import fendetor.pubitf.sscrp.rpbill.IBusiclassQueryService;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.vo.sscrp.rpbill.AggRPBusiclassVO;
import nc.vo.sscrp.rpbill.RPBusiclassBVO;
import nc.vo.sscrp.rpbill.RPBusiclassVO;

/** The shared-service bill classes of the current group (ssc_rpbusiclass) with their trade types. */
public class BusiclassQueryServiceImpl implements IBusiclassQueryService {

	@Override
	public AggRPBusiclassVO[] queryRPBusiclass() {
		String group = InvocationInfoProxy.getInstance().getGroupId();
		List<RPBusiclassVO> heads = group == null
				? Db.queryVOs(RPBusiclassVO.class, "dr = 0 order by billtypecode")
				: Db.queryVOs(RPBusiclassVO.class, "dr = 0 and (pk_group is null or pk_group = ?) order by billtypecode", group);
		List<AggRPBusiclassVO> result = new ArrayList<>();
		for (RPBusiclassVO head : heads) {
			List<RPBusiclassBVO> items = Db.queryVOs(RPBusiclassBVO.class,
					"dr = 0 and pk_rpbusiclass = ? order by transtypecode", head.getPrimaryKey());
			AggRPBusiclassVO agg = new AggRPBusiclassVO();
			agg.setParentVO(head);
			agg.setChildrenVO(items.toArray(new RPBusiclassBVO[0]));
			result.add(agg);
		}
		return result.toArray(new AggRPBusiclassVO[0]);
	}
}
