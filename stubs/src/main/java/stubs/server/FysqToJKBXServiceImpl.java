// Stand-in for the application server's fendetor.pubitf.erm.expenseaccount.jkbx.IFysqToJKBXService service.
package stubs.server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fendetor.pubitf.erm.expenseaccount.jkbx.IFysqToJKBXService;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.ep.bx.JKHeaderVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.BusinessException;

/** Effective, open expense applications that a loan can pull from, and a new loan built from chosen application rows. */
public class FysqToJKBXServiceImpl implements IFysqToJKBXService {

	@Override
	public AggMatterAppVO[] queryBillFromMtapp(String where, String tradetype) throws BusinessException {
		return query(where, " and rest_amount > 0");
	}

	@Override
	public AggMatterAppVO[] queryBillFromMtappWithoutJe(String where, String tradetype) throws BusinessException {
		return query(where, "");
	}

	private static AggMatterAppVO[] query(String where, String amountCond) {
		String cond = "effectstatus = 1 and close_status <> 1 and pk_group = ?" + amountCond
				+ (ErmBills.blank(where) ? "" : " and (" + where + ")");
		return ErmBills.matterApps(cond, ErmBills.groupId());
	}

	/** A new, unsaved loan: head from the first chosen row's application, one row per chosen detail (its rest amount). */
	@Override
	public JKBXVO setJKBillVObyMtappVO(String funnode, String tradetype, String[] pk_details) throws BusinessException {
		String[] keys = ErmBills.distinct(pk_details);
		if (keys.length == 0) {
			throw new BusinessException("No application rows were chosen.");
		}
		List<Map<String, Object>> details = Db.query("select * from er_mtapp_detail where dr = 0 and pk_mtapp_detail in (" + ErmBills.inMarks(keys.length)
				+ ") order by rowno", (Object[]) keys);
		if (details.isEmpty()) {
			throw new BusinessException("The chosen application rows do not exist.");
		}
		String pkApp = ErmBills.str(details.get(0).get("pk_mtapp_bill"));
		Map<String, Object> app = Db.query("select * from er_mtapp_bill where pk_mtapp_bill = ?", pkApp).get(0);
		JKHeaderVO head = new JKHeaderVO();
		head.setDjdl("jk");
		head.setDjlxbm(tradetype);
		head.setAttributeValue("pk_billtype", "263X");
		Map<String, Object> bt = ErmBills.first(Db.query("select pk_billtypeid from bd_billtype where pk_billtypecode = ? and (pk_group = ? or pk_group is null)",
				tradetype, app.get("pk_group")));
		head.setAttributeValue("pk_tradetypeid", bt == null ? null : bt.get("pk_billtypeid"));
		head.setPk_group(ErmBills.str(app.get("pk_group")));
		head.setPk_org(ErmBills.str(app.get("pk_org")));
		head.setAttributeValue("pk_org_v", app.get("pk_org_v"));
		head.setAttributeValue("pk_payorg", app.get("pk_org"));
		head.setAttributeValue("fydwbm", app.get("assume_org") == null ? app.get("pk_org") : app.get("assume_org"));
		head.setAttributeValue("dwbm", app.get("apply_org"));
		head.setAttributeValue("deptid", app.get("apply_dept"));
		head.setAttributeValue("fydeptid", app.get("assume_dept") == null ? app.get("apply_dept") : app.get("assume_dept"));
		head.setJkbxr(ErmBills.str(app.get("billmaker")));
		head.setAttributeValue("receiver", app.get("billmaker"));
		head.setBzbm(ErmBills.str(app.get("pk_currtype")));
		head.setAttributeValue("djrq", ErmBills.today());
		head.setAttributeValue("zy", app.get("reason"));
		head.setAttributeValue("pk_item", pkApp);
		head.setAttributeValue("operator", ErmBills.userId());
		String org = head.getPk_org();
		String date = ErmBills.today();
		head.setAttributeValue("bbhl", ErmBills.rate(head.getBzbm(), ErmBills.orgLocalCurr(org), date));
		head.setAttributeValue("groupbbhl", ErmBills.rate(head.getBzbm(), ErmBills.groupCurr(head.getPk_group()), date));
		head.setAttributeValue("globalbbhl", ErmBills.rate(head.getBzbm(), ErmBills.globalCurr(), date));
		head.setStatus(2);
		List<JKBusItemVO> rows = new ArrayList<>();
		BigDecimal total = BigDecimal.ZERO;
		int rowno = 1;
		for (Map<String, Object> d : details) {
			JKBusItemVO row = new JKBusItemVO();
			BigDecimal amount = (BigDecimal) d.get("rest_amount");
			amount = amount == null ? BigDecimal.ZERO : amount;
			row.setAttributeValue("rowno", rowno++);
			row.setTablecode("jk_busitem");
			row.setAttributeValue("pk_item", pkApp);
			row.setAttributeValue("pk_mtapp_detail", d.get("pk_mtapp_detail"));
			row.setAttributeValue("srcbilltype", app.get("pk_billtype"));
			row.setAttributeValue("srctype", app.get("pk_tradetype"));
			row.setSzxmid(ErmBills.str(d.get("pk_iobsclass")));
			row.setBzbm(ErmBills.str(d.get("pk_currtype") == null ? app.get("pk_currtype") : d.get("pk_currtype")));
			for (String f : new String[] { "bbhl", "groupbbhl", "globalbbhl" }) {
				row.setAttributeValue(f, head.getAttributeValue(f));
			}
			row.setAttributeValue("amount", amount);
			row.setAttributeValue("ybje", amount);
			row.setAttributeValue("jkbxr", head.getJkbxr());
			row.setAttributeValue("receiver", head.getJkbxr());
			row.setAttributeValue("deptid", head.getAttributeValue("deptid"));
			row.setAttributeValue("dwbm", head.getAttributeValue("dwbm"));
			row.setStatus(2);
			rows.add(row);
			total = total.add(amount);
		}
		head.setAttributeValue("total", total);
		head.setAttributeValue("ybje", total);
		JKBXVO vo = new JKBXVO();
		vo.setParentVO(head);
		vo.setChildrenVO(rows.toArray(new JKBusItemVO[0]));
		return vo;
	}
}
