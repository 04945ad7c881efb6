// Stand-in for the application server's invoice management service (upload and recognition).
package fendetor.pubitf.erm.expenseaccount.erminvoice;

import com.alibaba.fastjson.JSONObject;
import java.util.Map;
import nc.vo.pub.BusinessException;

public interface IErmInvoiceManageService {

	/** {"ermInvoiceArray": List<PiaoedaDto>} — one entry per invoice recognised in the uploaded files. */
	JSONObject uploadOrRecogniseErmInvoice(Map<String, Object> param) throws BusinessException;
}
