// Stand-in for the application server's IRPBillQueryService service.
package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import fendetor.pubitf.sscrp.rpbill.IRPBillQueryService;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.sscrp.pub.query.PageInfo;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.sscrp.rpbill.AggRPBillVO;

/**
 * Bill types, and the shared bill search: count and page through the FROM part (ssc_rpbill or a
 * derived table) with the where-clause the caller built. The clause's values come as params, or,
 * when the caller passes none, from the request properties rpbill.condition (the clause text the
 * condition builder produced, a prefix of the where) and rpbill.condition.params (JSON string array).
 */
public class RPBillQueryServiceImpl implements IRPBillQueryService {

	@Override
	public BilltypeVO getBillType(String transtype) {
		return getBillType(InvocationInfoProxy.getInstance().getGroupId(), transtype);
	}

	@Override
	public BilltypeVO getBillType(String pk_group, String transtype) {
		List<BilltypeVO> found;
		if (pk_group == null || pk_group.isEmpty()) {
			found = Db.queryVOs(BilltypeVO.class, "dr = 0 and pk_billtypecode = ? order by pk_billtypeid", transtype);
		} else {
			found = Db.queryVOs(BilltypeVO.class, "dr = 0 and pk_billtypecode = ? and (pk_group is null or pk_group = ?)"
					+ " order by case when pk_group is null then 1 else 0 end", transtype, pk_group);
		}
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public int countBillsByConditionForBillSearch(String table, String where, Object params) {
		Object n = Db.query("select count(*) as n from " + table + " where " + clause(where), binds(where, params)).get(0).get("n");
		return ((Number) n).intValue();
	}

	@Override
	public AggRPBillVO[] queryBillsByConditionForBillSearch(String table, String where, PageInfo pageInfo, String orderBy,
			Object params) {
		StringBuilder sql = new StringBuilder("select * from ").append(table).append(" where ").append(clause(where));
		if (orderBy != null && !orderBy.trim().isEmpty()) {
			sql.append(" order by ").append(orderBy);
		}
		List<Object> binds = new ArrayList<>(List.of(binds(where, params)));
		if (pageInfo != null && pageInfo.getPageSize() > 0) {
			sql.append(" limit ? offset ?");
			binds.add(pageInfo.getPageSize());
			binds.add(Math.max(0, pageInfo.getPageIndex()) * pageInfo.getPageSize());
		}
		List<AggRPBillVO> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query(sql.toString(), binds.toArray())) {
			AggRPBillVO agg = new AggRPBillVO();
			agg.setParentVO(Db.toVO(AggRPBillVO.RPBillHeadVO.class, row));
			result.add(agg);
		}
		return result.toArray(new AggRPBillVO[0]);
	}

	private static String clause(String where) {
		return where == null || where.trim().isEmpty() ? "1 = 1" : where;
	}

	private static Object[] binds(String where, Object params) {
		if (params instanceof Object[]) {
			return (Object[]) params;
		}
		if (params instanceof Collection) {
			return ((Collection<?>) params).toArray();
		}
		InvocationInfoProxy proxy = InvocationInfoProxy.getInstance();
		String condition = proxy.getProperty("rpbill.condition");
		String values = proxy.getProperty("rpbill.condition.params");
		if (condition != null && where != null && where.startsWith(condition) && values != null) {
			String[] parsed = new Gson().fromJson(values, String[].class);
			return parsed == null ? new Object[0] : parsed;
		}
		return new Object[0];
	}
}
