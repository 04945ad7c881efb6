// Stand-in for the application server's nc.pubitf.erm.mergerecord.IErmMergeRecordService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.pubitf.erm.mergerecord.IErmMergeRecordService;
import nc.vo.erm.invoicemergerecord.AggInvoiceMergeRecord;
import nc.vo.erm.invoicemergerecord.InvoiceMergeRecordDetail;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public class ErmMergeRecordServiceImpl implements IErmMergeRecordService {

	/** Merge records (er_invoice_merge) with the invoices they combine (er_invoice_merge_b). */
	@Override
	public AggInvoiceMergeRecord[] queryMergeRecordByPks(String[] pks) throws BusinessException {
		List<AggInvoiceMergeRecord> result = new ArrayList<>();
		for (String pk : ErmBills.distinct(pks)) {
			Map<String, Object> row = ErmBills.first(Db.query("select * from er_invoice_merge where pk_mergerecord = ? and dr = 0", pk));
			if (row == null) {
				continue;
			}
			AggInvoiceMergeRecord agg = new AggInvoiceMergeRecord();
			agg.setParentVO(Db.toVO(SuperVO.class, row));
			agg.setChildrenVO(Db.queryVOs(InvoiceMergeRecordDetail.class, "pk_mergerecord = ? and dr = 0 order by pk_invoice_merge_b", pk)
					.toArray(new InvoiceMergeRecordDetail[0]));
			result.add(agg);
		}
		return result.toArray(new AggInvoiceMergeRecord[0]);
	}
}
