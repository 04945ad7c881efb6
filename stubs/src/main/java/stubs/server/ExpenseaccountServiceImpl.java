// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService service.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.ERMReimResultVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

/**
 * Loans and reimbursements on er_jkzb / er_bxzb / er_busitem. The "reimbursement standard" checked by
 * loadReim is the application a row was pulled from: a row may not exceed the usable amount of its
 * application detail (er_mtapp_detail.usable_amout).
 */
public class ExpenseaccountServiceImpl implements IExpenseaccountService {

	@Override
	public JKBillVO saveJKBX(JKBillVO vo, RequestParam param) throws BusinessException {
		JKBXVO saved = ErmBills.saveJKBX(vo.toJKVO());
		if (param != null) {
			param.setParameter("reimmsg", reimMessage(saved, -1));
		}
		return JKBillVO.getJKBillVO(saved);
	}

	@Override
	public Object submitJKBX(JKBXVO vo, RequestParam param) throws BusinessException {
		JKBXHeaderVO head = vo.getParentVO();
		String pk = head.getPk_jkbx();
		if (ErmBills.blank(pk) || ErmBills.djdlOf(pk) == null || changed(vo)) {
			pk = ErmBills.saveJKBX(vo).getParentVO().getPk_jkbx();
		}
		JKBXVO submitted = ErmBills.submitJKBX(pk, head.getDjdl());
		Map<String, Object> ret = new HashMap<>();
		ret.put("billvo", submitted);
		return ret;
	}

	private static boolean changed(JKBXVO vo) {
		if (vo.getParentVO().getStatus() != 0) {
			return true;
		}
		if (vo.getChildrenVO() != null) {
			for (BXBusItemVO item : vo.getChildrenVO()) {
				if (item != null && item.getStatus() != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public Object recallBill(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		if (ErmBills.blank(pk)) {
			throw new BusinessException("No bill to recall was given (openbillid).");
		}
		return ErmBills.recallJKBX(pk, ErmBills.djdlOf(pk));
	}

	@Override
	public JKBXVO viewJKBX(RequestParam param) throws BusinessException {
		String pk = ErmBills.billId(param);
		if (ErmBills.blank(pk)) {
			return null;
		}
		return ErmBills.loadJKBX(pk, null);
	}

	/** {expense items of the rows (comma separated), application details the rows were pulled from, "szxmid"}. */
	@Override
	public Object[] getReimDimList(JKBXVO vo, Map<String, List<SuperVO>> reimDimData) throws BusinessException {
		Map<String, List<SuperVO>> data = reimDimData == null ? new HashMap<>() : reimDimData;
		Set<String> items = new LinkedHashSet<>();
		List<SuperVO> details = new ArrayList<>();
		if (vo != null && vo.getChildrenVO() != null) {
			for (BXBusItemVO row : vo.getChildrenVO()) {
				if (row.getSzxmid() != null) {
					items.add(row.getSzxmid());
				}
				String detail = ErmBills.str(row.getAttributeValue("pk_mtapp_detail"));
				if (!ErmBills.blank(detail)) {
					details.addAll(Db.queryVOs(MtAppDetailVO.class, "pk_mtapp_detail = ? and dr = 0", detail));
				}
			}
		}
		data.put("er_mtapp_detail", details);
		return new Object[] { String.join(",", items), data, "szxmid" };
	}

	@Override
	public ERMReimResultVO[] loadReim(JKBXVO vo, String pagecode, String appcode, int row, Map<String, List<SuperVO>> reimDimData,
			String templateId) throws BusinessException {
		String msg = reimMessage(vo, row);
		if (msg.isEmpty()) {
			return new ERMReimResultVO[0];
		}
		return new ERMReimResultVO[] { new ERMReimResultVO(msg, "ybje") };
	}

	/** Rows (all, or only index row) whose amount is above the usable amount of the application detail they came from. */
	static String reimMessage(JKBXVO vo, int row) {
		StringBuilder msg = new StringBuilder();
		if (vo == null || vo.getChildrenVO() == null) {
			return "";
		}
		BXBusItemVO[] rows = vo.getChildrenVO();
		for (int i = 0; i < rows.length; i++) {
			if (row >= 0 && i != row) {
				continue;
			}
			String detail = ErmBills.str(rows[i].getAttributeValue("pk_mtapp_detail"));
			BigDecimal ybje = ErmBills.dec(rows[i].getAttributeValue("ybje"));
			if (ErmBills.blank(detail) || ybje == null) {
				continue;
			}
			Map<String, Object> d = ErmBills.first(Db.query("select usable_amout, orig_amount, exe_amount from er_mtapp_detail where pk_mtapp_detail = ?", detail));
			if (d == null) {
				continue;
			}
			BigDecimal usable = (BigDecimal) d.get("usable_amout");
			// the row's own amount may already be counted as executed on the application
			String pkJkbx = vo.getParentVO() == null ? null : vo.getParentVO().getPk_jkbx();
			if (!ErmBills.blank(pkJkbx)) {
				Map<String, Object> own = ErmBills.first(Db.query("select sum(ybje) s from er_busitem where pk_jkbx = ? and pk_mtapp_detail = ? and dr = 0", pkJkbx, detail));
				if (own != null && own.get("s") != null && usable != null) {
					usable = usable.add((BigDecimal) own.get("s"));
				}
			}
			if (usable != null && ybje.compareTo(usable) > 0) {
				if (msg.length() > 0) {
					msg.append(';');
				}
				msg.append("Row ").append(i + 1).append(": amount ").append(ybje.stripTrailingZeros().toPlainString())
						.append(" exceeds the usable amount ").append(usable.stripTrailingZeros().toPlainString())
						.append(" of its application.");
			}
		}
		return msg.toString();
	}
}
