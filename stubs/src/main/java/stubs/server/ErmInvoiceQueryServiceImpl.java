// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceQueryService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceQueryService;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoiceBody;
import nc.vo.pub.BusinessException;

public class ErmInvoiceQueryServiceImpl implements IErmInvoiceQueryService {

	/** Invoices (er_invoice) with their lines (er_invoice_b), in the order of the keys; unknown keys are skipped. */
	@Override
	public List<AggErmInvoice> queryErmInvoiceListByPks(String[] pks) throws BusinessException {
		List<AggErmInvoice> result = new ArrayList<>();
		for (String pk : ErmBills.distinct(pks)) {
			List<ErmInvoice> heads = Db.queryVOs(ErmInvoice.class, "pk_erminvoice = ? and dr = 0", pk);
			if (heads.isEmpty()) {
				continue;
			}
			AggErmInvoice agg = new AggErmInvoice();
			agg.setParentVO(heads.get(0));
			agg.setChildrenVO(Db.queryVOs(ErmInvoiceBody.class, "pk_erminvoice = ? and dr = 0 order by rowno", pk).toArray(new ErmInvoiceBody[0]));
			result.add(agg);
		}
		return result;
	}
}
