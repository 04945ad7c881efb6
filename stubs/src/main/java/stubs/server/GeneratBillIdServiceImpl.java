// Stand-in for the application server's fendetor.pubitf.erm.accessory.IGeneratBillIdService service.
package stubs.server;

import java.util.HashMap;
import java.util.Map;

import fendetor.pubitf.erm.accessory.IGeneratBillIdService;
import nc.vo.pub.BusinessException;

public class GeneratBillIdServiceImpl implements IGeneratBillIdService {

	/** A new key for a bill of the bill type (or of a trade type's bill type), under the name of the head's key field. */
	@Override
	public Map<String, String> getGeneratBillId(String pk_billtype, String pk_group) throws BusinessException {
		String billtype = pk_billtype;
		Map<String, Object> row = ErmBills.first(Db.query("select parentbilltype from bd_billtype where pk_billtypecode = ? and parentbilltype is not null "
				+ "and (pk_group = ? or pk_group is null)", pk_billtype, pk_group));
		if (row != null) {
			billtype = ErmBills.str(row.get("parentbilltype"));
		}
		String field;
		if ("261X".equals(billtype)) {
			field = "pk_mtapp_bill";
		} else if ("262X".equals(billtype)) {
			field = "pk_accrued_bill";
		} else if ("263X".equals(billtype) || "264X".equals(billtype)) {
			field = "pk_jkbx";
		} else {
			throw new BusinessException("Bill type " + pk_billtype + " is not an expense bill type.");
		}
		Map<String, String> result = new HashMap<>();
		result.put("pkfieldName", field);
		result.put(field, Db.newPk());
		return result;
	}
}
