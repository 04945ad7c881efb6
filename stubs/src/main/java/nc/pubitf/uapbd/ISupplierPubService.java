// Stand-in for the base-data supplier service (supplier versions).
package nc.pubitf.uapbd;

import java.util.Map;

import nc.vo.pub.BusinessException;
import nc.vo.pub.lang.UFDate;

public interface ISupplierPubService {

	/** Supplier id per version id. */
	Map<String, String> getSupplierOIDByVid(String[] vids) throws BusinessException;

	/** Version id valid on the date (latest version when the date is null) per supplier id. */
	Map<String, String> getSupplierLastVIDByOidAndDate(Map<String, UFDate> oidDates) throws BusinessException;
}
