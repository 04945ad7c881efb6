// Stand-in for the application server's IBusiPortal service.
package stubs.server;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import fendetor.pubitf.sscrp.rpbill.IBusiPortal;
import nc.vo.sscrp.rpbill.QryConditionVO;

/**
 * The link that opens a bill: {"data": {appcode, pagecode, appname, module, billtypecode,
 * transtypecode, id, status, scene[, billno, pk_org]}} from the resolved query condition and the
 * bill's row in the shared bill table.
 */
public class BusiPortalImpl implements IBusiPortal {

	@Override
	public JSONObject getURL4Show(QryConditionVO qry) {
		return url(qry, "browse");
	}

	@Override
	public JSONObject getURL4Approve(QryConditionVO qry) {
		return url(qry, "approve");
	}

	private static JSONObject url(QryConditionVO qry, String scene) {
		JSONObject data = new JSONObject();
		data.put("appcode", qry.getAppcode());
		data.put("pagecode", qry.getPagecode());
		data.put("appname", qry.getAppname());
		data.put("module", qry.getModule());
		data.put("billtypecode", qry.getBilltypecode());
		data.put("transtypecode", qry.getTranstypecode());
		data.put("id", qry.getBillid());
		data.put("status", "browse");
		data.put("scene", scene);
		List<Map<String, Object>> rows = Db.query(
				"select billno, pk_org from ssc_rpbill where dr = 0 and busiid = ?", qry.getBillid());
		if (!rows.isEmpty()) {
			data.put("billno", rows.get(0).get("billno"));
			data.put("pk_org", rows.get(0).get("pk_org"));
		}
		JSONObject result = new JSONObject();
		result.put("data", data);
		return result;
	}
}
