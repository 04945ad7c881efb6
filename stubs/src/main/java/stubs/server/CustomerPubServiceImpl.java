// Stand-in for the application server's ICustomerPubService service.
package stubs.server;

import java.util.Map;

import nc.pubitf.uapbd.ICustomerPubService;
import nc.vo.pub.lang.UFDate;

/** Customer versions (bd_customer_v). */
public class CustomerPubServiceImpl implements ICustomerPubService {

	@Override
	public Map<String, String> getCustomerOIDByVid(String[] vids) {
		return Versions.oidByVid("bd_customer_v", "pk_customer", vids);
	}

	@Override
	public Map<String, String> getCustomerLastVIDByOidAndDate(Map<String, UFDate> oidDates) {
		return Versions.lastVidByOidAndDate("bd_customer_v", "pk_customer", oidDates);
	}
}
