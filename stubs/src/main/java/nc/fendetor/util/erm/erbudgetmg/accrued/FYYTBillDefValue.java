// Stand-in for the accrued-expense module's default values of a new bill.
package nc.fendetor.util.erm.erbudgetmg.accrued;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.webpub.BillItem;
import nc.itf.fi.pub.Currency;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.erm.accruedexpense.AccruedDetailVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import stubs.host.RequestSession;

/**
 * Defaults of a new accrued-expense bill (262X) of a trade type: group, org, trade type, bill type, bill date (the
 * session's business date), creator, the org's local currency and the rates of that currency; a body row gets
 * the same currency and org rate. Template items of other fields get no default.
 */
public class FYYTBillDefValue {

	private final String pk_group;
	private final String pk_org;
	private final String pk_user;
	private final String pk_tradetype;

	public FYYTBillDefValue(String pk_group, String pk_org, String pk_user, String pk_tradetype, String nodecode) {
		this.pk_group = pk_group;
		this.pk_org = pk_org;
		this.pk_user = pk_user;
		this.pk_tradetype = pk_tradetype;
	}

	/** {item key: default} for the template items at the position (0 head, 1 body) that have a default. */
	public Object transDefaultValueToJson(List<BillItem> items, int pos) throws JSONException {
		Map<String, Object> defaults = pos == BillItem.HEAD ? headDefaults(pk_org) : bodyDefaults(pk_org);
		JSONObject json = new JSONObject();
		if (items != null) {
			for (BillItem item : items) {
				if (item.getPos() == pos && defaults.get(item.getKey()) != null) {
					json.put(item.getKey(), defaults.get(item.getKey()).toString());
				}
			}
		}
		return json;
	}

	/** A new bill (one empty body row) for the constructor's org, with the JSON {"head":{...},"body":{...}} on top. */
	public AggregatedValueObject getNewVO(String defaultValueJson) throws JSONException {
		JSONObject json = defaultValueJson == null || defaultValueJson.trim().isEmpty() ? new JSONObject()
				: new JSONObject(defaultValueJson);
		return build(pk_org, json);
	}

	/** A new bill for the given org (org changed on the page), with the JSON's values on top. */
	public AggregatedValueObject getDefaultVO(String pk_org, JSONObject defaultValueJson) throws JSONException {
		return build(pk_org, defaultValueJson == null ? new JSONObject() : defaultValueJson);
	}

	private AggregatedValueObject build(String org, JSONObject json) throws JSONException {
		AccruedVO head = new AccruedVO();
		fill(head, headDefaults(org), json.optJSONObject("head"));
		AccruedDetailVO row = new AccruedDetailVO();
		fill(row, bodyDefaults(org), json.optJSONObject("body"));
		head.setStatus(2);
		row.setStatus(2);
		FYYTBillVO bill = new FYYTBillVO();
		bill.setParentVO(head);
		bill.setChildrenVO(new AccruedDetailVO[] { row });
		return bill;
	}

	private static void fill(CircularlyAccessibleValueObject vo, Map<String, Object> defaults, JSONObject json)
			throws JSONException {
		for (Map.Entry<String, Object> e : defaults.entrySet()) {
			if (e.getValue() != null) {
				vo.setAttributeValue(e.getKey(), e.getValue());
			}
		}
		if (json != null) {
			for (Iterator<?> it = json.keys(); it.hasNext();) {
				String key = String.valueOf(it.next());
				Object value = json.get(key);
				vo.setAttributeValue(key, value == null || JSONObject.NULL.equals(value) ? null : value.toString());
			}
		}
	}

	private Map<String, Object> headDefaults(String org) {
		if (org == null || org.isEmpty()) {
			throw new BusinessRuntimeException("no org for the bill defaults");
		}
		UFDate date = new UFDate(RequestSession.current().getBizDateTime());
		String curr = Currency.getOrgLocalCurrPK(org);
		UFDouble[] rates = ErmBillCalUtil.getRate(curr, org, pk_group, date);
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("pk_group", pk_group);
		map.put("pk_org", org);
		map.put("pk_tradetype", pk_tradetype);
		map.put("pk_billtype", "262X");
		map.put("billdate", date);
		map.put("creator", pk_user);
		map.put("pk_currtype", curr);
		map.put("org_currinfo", rates[0]);
		map.put("group_currinfo", rates[1]);
		map.put("global_currinfo", rates[2]);
		return map;
	}

	private Map<String, Object> bodyDefaults(String org) {
		Map<String, Object> head = headDefaults(org);
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("pk_currtype", head.get("pk_currtype"));
		map.put("org_currinfo", head.get("org_currinfo"));
		return map;
	}
}
