// Stand-in for the application server's invoice merge-record service.
package nc.pubitf.erm.mergerecord;

import nc.vo.erm.invoicemergerecord.AggInvoiceMergeRecord;
import nc.vo.pub.BusinessException;

public interface IErmMergeRecordService {

	AggInvoiceMergeRecord[] queryMergeRecordByPks(String[] pks) throws BusinessException;
}
