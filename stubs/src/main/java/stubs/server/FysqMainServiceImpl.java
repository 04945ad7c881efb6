// Stand-in for the application server's fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService service.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;

/**
 * Expense applications (261X) on er_mtapp_bill / er_mtapp_detail. Their "reimbursement standard" is the
 * detail's maximum amount (max_amount); the budget link lists the application's rows by expense item and
 * assuming org; vouchers are not kept by this server, so the voucher link is always empty.
 */
public class FysqMainServiceImpl implements IFysqMainService {

	@Override
	public FYSQBillVO viewBill(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		return ErmBills.blank(pk) ? null : load(pk);
	}

	@Override
	public Object submitFYSQ(FYSQBillVO vo, RequestParam param) throws BusinessException {
		String pk = vo.getParentVO() == null ? null : vo.getParentVO().getPrimaryKey();
		if (ErmBills.blank(pk) || load(pk) == null || AccruedServiceImpl.changed(vo.getParentVO(), vo.getChildrenVO())) {
			pk = ErmBills.saveBill(ErmBills.MTAPP, vo.getParentVO(), vo.getChildrenVO());
		}
		ErmBills.submitBill(ErmBills.MTAPP, pk);
		Map<String, Object> ret = new HashMap<>();
		ret.put("billvo", load(pk));
		return ret;
	}

	@Override
	public Object recallFYSQ(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		if (ErmBills.blank(pk)) {
			throw new BusinessException("No bill to recall was given (openbillid).");
		}
		ErmBills.recallBill(ErmBills.MTAPP, pk);
		return load(pk);
	}

	/**
	 * Heads of loans and reimbursements whose head or rows were pulled from the application of that trade type
	 * (no application of the trade type, e.g. a null one, links nothing).
	 */
	@Override
	public BXHeaderVO[] linkQueryJKBX(String pk_tradetype, String pk_mtapp_bill) throws BusinessException {
		List<BXHeaderVO> result = new ArrayList<>();
		for (String table : new String[] { "er_jkzb", "er_bxzb" }) {
			List<Map<String, Object>> rows = Db.query("select * from " + table + " h where h.dr = 0 and (h.pk_item = ? or exists (select 1 from er_busitem b "
					+ "where b.pk_jkbx = h.pk_jkbx and b.dr = 0 and b.pk_item = ?)) and exists (select 1 from er_mtapp_bill m where m.pk_mtapp_bill = ? "
					+ "and m.pk_tradetype = ? and m.dr = 0) order by h.djrq, h.djbh", pk_mtapp_bill, pk_mtapp_bill, pk_mtapp_bill, pk_tradetype);
			for (Map<String, Object> row : rows) {
				BXHeaderVO head = Db.toVO(BXHeaderVO.class, row);
				head.setDjdl("er_jkzb".equals(table) ? "jk" : "bx");
				result.add(head);
			}
		}
		return result.toArray(new BXHeaderVO[0]);
	}

	/** {expense items (pk_iobsclass) of the rows that have a maximum amount}. */
	@Override
	public Object[] getReimDimListNew(FYSQBillVO vo) throws BusinessException {
		return new Object[] { new ArrayList<>(limitedItems(vo)) };
	}

	@Override
	public String getReimDimList(FYSQBillVO vo) throws BusinessException {
		return String.join(",", limitedItems(vo));
	}

	private static Set<String> limitedItems(FYSQBillVO vo) {
		Set<String> items = new LinkedHashSet<>();
		if (vo != null && vo.getChildrenVO() != null) {
			for (CircularlyAccessibleValueObject row : vo.getChildrenVO()) {
				if (row.getAttributeValue("max_amount") != null && row.getAttributeValue("pk_iobsclass") != null) {
					items.add(row.getAttributeValue("pk_iobsclass").toString());
				}
			}
		}
		return items;
	}

	@Override
	public ERMReimResultVO[] loadReim(FYSQBillVO vo, String pagecode, String appcode, int row, String templateId) throws BusinessException {
		StringBuilder msg = new StringBuilder();
		CircularlyAccessibleValueObject[] rows = vo == null ? null : vo.getChildrenVO();
		if (rows != null) {
			for (int i = 0; i < rows.length; i++) {
				if (row >= 0 && i != row) {
					continue;
				}
				BigDecimal amount = ErmBills.dec(rows[i].getAttributeValue("orig_amount"));
				BigDecimal max = ErmBills.dec(rows[i].getAttributeValue("max_amount"));
				if (amount != null && max != null && amount.compareTo(max) > 0) {
					msg.append(msg.length() == 0 ? "" : ";").append("Row ").append(i + 1).append(": amount ")
							.append(amount.stripTrailingZeros().toPlainString()).append(" exceeds the maximum ")
							.append(max.stripTrailingZeros().toPlainString()).append('.');
				}
			}
		}
		return msg.length() == 0 ? new ERMReimResultVO[0] : new ERMReimResultVO[] { new ERMReimResultVO(msg.toString(), "orig_amount") };
	}

	/** One entry per expense item and assuming org of the application: applied, executed and remaining amounts. */
	@Override
	public List<Map<String, Object>> linkQueryYS(String pk_tradetype, String pk_bill) throws BusinessException {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query("select pk_iobsclass, assume_org, pk_currtype, sum(orig_amount) orig_amount, sum(exe_amount) exe_amount, "
				+ "sum(rest_amount) rest_amount from er_mtapp_detail where pk_mtapp_bill = ? and dr = 0 group by pk_iobsclass, assume_org, pk_currtype "
				+ "order by pk_iobsclass, assume_org", pk_bill)) {
			Map<String, Object> m = new LinkedHashMap<>(row);
			m.put("pk_tradetype", pk_tradetype);
			result.add(m);
		}
		return result;
	}

	/** No ledger stands behind this server, so no bill has vouchers. */
	@Override
	public List<List<Map<String, Object>>> linkQueryPZ(String pk_tradetype, String pk_bill) throws BusinessException {
		return new ArrayList<>();
	}

	private static FYSQBillVO load(String pk) {
		AggMatterAppVO[] aggs = ErmBills.matterAppsByPks(new String[] { pk });
		return aggs.length == 0 ? null : FYSQBillVO.getFYSQBillVO(aggs[0]);
	}
}
