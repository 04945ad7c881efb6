// Stand-in for the application server's service that generates a new bill id (for copying attachments to a bill not yet saved).
package fendetor.pubitf.erm.accessory;

import java.util.Map;
import nc.vo.pub.BusinessException;

public interface IGeneratBillIdService {

	/** {"pkfieldName": <pk field of the bill type's head>, <that field>: <new id>}. */
	Map<String, String> getGeneratBillId(String pk_billtype, String pk_group) throws BusinessException;
}
