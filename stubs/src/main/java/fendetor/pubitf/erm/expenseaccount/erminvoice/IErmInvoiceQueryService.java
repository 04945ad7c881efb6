// Stand-in for the application server's invoice query service.
package fendetor.pubitf.erm.expenseaccount.erminvoice;

import java.util.List;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.pub.BusinessException;

public interface IErmInvoiceQueryService {

	List<AggErmInvoice> queryErmInvoiceListByPks(String[] pks) throws BusinessException;
}
