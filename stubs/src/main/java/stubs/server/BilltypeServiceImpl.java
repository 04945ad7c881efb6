// Stand-in for the application server's IBilltypeService service.
package stubs.server;

import java.util.List;
import java.util.Map;

import fendetor.putitf.riart.billtype.IBilltypeService;

/** Bill type code by bill type id (bd_billtype). */
public class BilltypeServiceImpl implements IBilltypeService {

	@Override
	public String getBilltypeCode(String pk_billtypeid) {
		List<Map<String, Object>> rows = Db.query("select pk_billtypecode from bd_billtype where dr = 0 and pk_billtypeid = ?", pk_billtypeid);
		return rows.isEmpty() ? null : (String) rows.get(0).get("pk_billtypecode");
	}
}
