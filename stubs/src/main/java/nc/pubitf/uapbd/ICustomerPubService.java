// Stand-in for the base-data customer service (customer versions).
package nc.pubitf.uapbd;

import java.util.Map;

import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

public interface ICustomerPubService {

	/** Customer id per version id. */
	Map<String, String> getCustomerOIDByVid(String[] vids) throws BusinessException;

	/** Version id valid on the date (latest version when the date is null) per customer id. */
	Map<String, String> getCustomerLastVIDByOidAndDate(Map<String, UFDate> oidDates) throws BusinessException;
}
