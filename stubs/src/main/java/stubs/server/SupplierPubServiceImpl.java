// Stand-in for the application server's ISupplierPubService service.
package stubs.server;

import java.util.Map;

import nc.pubitf.uapbd.ISupplierPubService;
import nc.vo.pub.lang.UFDate;

/** Supplier versions (bd_supplier_v). */
public class SupplierPubServiceImpl implements ISupplierPubService {

	@Override
	public Map<String, String> getSupplierOIDByVid(String[] vids) {
		return Versions.oidByVid("bd_supplier_v", "pk_supplier", vids);
	}

	@Override
	public Map<String, String> getSupplierLastVIDByOidAndDate(Map<String, UFDate> oidDates) {
		return Versions.lastVidByOidAndDate("bd_supplier_v", "pk_supplier", oidDates);
	}
}
