// Stand-in for the application server's expense-bill persistence (shared by the bill service stand-ins).
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.yonyou.jkbx.einvoice.vo.BXInvoiceRelationVO;

import fendetor.framework.web.container.ClientInfo;
import fendetor.framework.web.container.SessionContext;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.ep.bx.BXVO;
import nc.vo.ep.bx.BxcontrastVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.ep.bx.JKHeaderVO;
import nc.vo.erm.accruedexpense.AccruedDetailVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.erm.costshare.CShareDetailVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.erm.matterapp.MtAppDetailVO;
import nc.vo.pub.BusinessException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * Loads, saves and moves the status of the four bill kinds on the database.
 * <ul>
 * <li>loan (263X, djdl "jk", er_jkzb) and reimbursement (264X, djdl "bx", er_bxzb) with rows in er_busitem:
 * djzt 1 = saved, spzt -1 = free, 3 = submitted (approver set), 1 = passed;</li>
 * <li>expense application (261X, er_mtapp_bill / er_mtapp_detail) and accrual (262X, er_accrued_bill /
 * er_accrued_detail): billstatus 1 = saved, apprstatus as spzt, effectstatus 1 = effective.</li>
 * </ul>
 */
final class ErmBills {

	static final int FREE = -1;
	static final int SUBMITTED = 3;
	static final int SAVED = 1;

	private ErmBills() {
	}

	// ------------------------------------------------------------------ session and small helpers

	static String userId() {
		ClientInfo ci = SessionContext.getInstance().getClientInfo();
		return ci == null ? null : ci.getUserid();
	}

	static String groupId() {
		ClientInfo ci = SessionContext.getInstance().getClientInfo();
		return ci == null ? null : ci.getPk_group();
	}

	static String str(Object o) {
		return o == null ? null : o.toString();
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static String param(RequestParam param, String key) {
		if (param == null) {
			return null;
		}
		Object v = param.getParameter(key);
		return v == null ? null : v.toString();
	}

	/** The bill key a request names: openbillid (also in the older spellings the pages send). */
	static String billId(RequestParam param) {
		for (String key : new String[] { "openbillid", "openBillId", "pk_jkbx", "billid", "id", "pk" }) {
			String v = param(param, key);
			if (!blank(v)) {
				return v;
			}
		}
		return null;
	}

	static BigDecimal dec(Object o) {
		if (o == null || o.toString().trim().isEmpty()) {
			return null;
		}
		return new BigDecimal(o.toString().trim());
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	static String inMarks(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.toString();
	}

	static String[] distinct(String[] pks) {
		Set<String> set = new LinkedHashSet<>();
		if (pks != null) {
			for (String pk : pks) {
				if (!blank(pk)) {
					set.add(pk);
				}
			}
		}
		return set.toArray(new String[0]);
	}

	// ------------------------------------------------------------------ currencies

	/** Decimal digits of a currency (2 when unknown). */
	static int currDigit(String pk_currtype) {
		return currDigitAndRound(pk_currtype)[0];
	}

	static int[] currDigitAndRound(String pk_currtype) {
		if (!blank(pk_currtype)) {
			Map<String, Object> row = first(Db.query("select currdigit, roundtype from bd_currtype where pk_currtype = ?", pk_currtype));
			if (row != null) {
				Number d = (Number) row.get("currdigit");
				Number r = (Number) row.get("roundtype");
				return new int[] { d == null ? 2 : d.intValue(), r == null ? 4 : r.intValue() };
			}
		}
		return new int[] { 2, 4 };
	}

	static String orgLocalCurr(String pk_org) {
		if (blank(pk_org)) {
			return null;
		}
		Map<String, Object> row = first(Db.query("select pk_currtype from org_financeorg where pk_org = ? or pk_financeorg = ?", pk_org, pk_org));
		if (row == null) {
			row = first(Db.query("select pk_currtype from org_orgs where pk_org = ?", pk_org));
		}
		return row == null ? null : str(row.get("pk_currtype"));
	}

	static String groupCurr(String pk_group) {
		if (blank(pk_group)) {
			return null;
		}
		Map<String, Object> row = first(Db.query("select pk_currtype from org_group where pk_group = ?", pk_group));
		return row == null ? null : str(row.get("pk_currtype"));
	}

	static String globalCurr() {
		Map<String, Object> row = first(Db.query("select paravalue from pub_sysinit where initcode = ? and dr = 0", "NC002"));
		return row == null ? null : str(row.get("paravalue"));
	}

	/** Rate of one unit of from in to at the date (latest rate row not after the date); 1 for the same currency. */
	static BigDecimal rate(String from, String to, String date) {
		if (blank(from) || blank(to) || from.equals(to)) {
			return BigDecimal.ONE;
		}
		String d = blank(date) ? today() : date.substring(0, Math.min(10, date.length()));
		Map<String, Object> row = first(Db.query("select rate from bd_currrate where pk_currtype = ? and oppcurrtype = ? and ratedate <= ? and dr = 0 order by ratedate desc",
				from, to, d));
		if (row != null) {
			return (BigDecimal) row.get("rate");
		}
		row = first(Db.query("select rate from bd_currrate where pk_currtype = ? and oppcurrtype = ? and ratedate <= ? and dr = 0 order by ratedate desc",
				to, from, d));
		if (row != null && ((BigDecimal) row.get("rate")).signum() != 0) {
			return BigDecimal.ONE.divide((BigDecimal) row.get("rate"), 8, RoundingMode.HALF_UP);
		}
		return BigDecimal.ONE;
	}

	static BigDecimal scale(BigDecimal v, String pk_currtype) {
		return v == null ? null : v.setScale(currDigit(pk_currtype), RoundingMode.HALF_UP);
	}

	// ------------------------------------------------------------------ numbering and approvers

	/** Next bill number prefix + yyyyMMdd + 4-digit sequence for the day, unique in the table's column. */
	static String nextBillNo(String prefix, String table, String column, String date) {
		String day = (blank(date) ? today() : date.substring(0, 10)).replace("-", "");
		String head = prefix + day;
		Map<String, Object> row = first(Db.query("select max(" + column + ") m from " + table + " where " + column + " like ?", head + "%"));
		int seq = 1;
		if (row != null && row.get("m") != null) {
			String max = row.get("m").toString();
			try {
				seq = Integer.parseInt(max.substring(head.length())) + 1;
			} catch (NumberFormatException e) {
				seq = 1;
			}
		}
		return head + String.format(Locale.ROOT, "%04d", seq);
	}

	/**
	 * The approver of a bill: the principal manager of the bill's department, else any manager of it,
	 * else a manager of a department of the bill's org (org_orgmanager).
	 */
	static String approver(String pk_dept, String pk_org) throws BusinessException {
		if (!blank(pk_dept)) {
			Map<String, Object> row = first(Db.query("select cuserid from org_orgmanager where pk_org = ? and dr = 0 order by case when principalflag = 'Y' then 0 else 1 end, cuserid",
					pk_dept));
			if (row != null) {
				return str(row.get("cuserid"));
			}
		}
		if (!blank(pk_org)) {
			Map<String, Object> row = first(Db.query("select m.cuserid from org_orgmanager m join org_dept d on d.pk_dept = m.pk_org where d.pk_org = ? and m.dr = 0 "
					+ "order by case when m.principalflag = 'Y' then 0 else 1 end, m.cuserid", pk_org));
			if (row != null) {
				return str(row.get("cuserid"));
			}
		}
		throw new BusinessException("No approver is set up for department " + pk_dept + " / org " + pk_org + ".");
	}

	static String userName(String cuserid) {
		if (blank(cuserid)) {
			return null;
		}
		Map<String, Object> row = first(Db.query("select user_name from sm_user where cuserid = ?", cuserid));
		return row == null ? null : str(row.get("user_name"));
	}

	// ------------------------------------------------------------------ loans and reimbursements

	static String jkbxTable(String djdl) {
		return "jk".equalsIgnoreCase(djdl) ? "er_jkzb" : "er_bxzb";
	}

	/** "jk" or "bx" for a bill key, null when it is in neither table. */
	static String djdlOf(String pk_jkbx) {
		if (!Db.query("select pk_jkbx from er_jkzb where pk_jkbx = ? and dr = 0", pk_jkbx).isEmpty()) {
			return "jk";
		}
		if (!Db.query("select pk_jkbx from er_bxzb where pk_jkbx = ? and dr = 0", pk_jkbx).isEmpty()) {
			return "bx";
		}
		return null;
	}

	static JKBXHeaderVO headerFromRow(String djdl, Map<String, Object> row) {
		JKBXHeaderVO head = "jk".equalsIgnoreCase(djdl) ? Db.toVO(JKHeaderVO.class, row) : Db.toVO(BXHeaderVO.class, row);
		if (head.getDjdl() == null) {
			head.setDjdl("jk".equalsIgnoreCase(djdl) ? "jk" : "bx");
		}
		return head;
	}

	static List<JKBXHeaderVO> headers(String djdl, String where, Object... params) {
		List<JKBXHeaderVO> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query("select * from " + jkbxTable(djdl) + " where dr = 0 and (" + where + ") order by djrq, djbh", params)) {
			result.add(headerFromRow(djdl, row));
		}
		return result;
	}

	static List<JKBXHeaderVO> headersByPks(String[] pks, String djdl) {
		String[] keys = distinct(pks);
		if (keys.length == 0) {
			return new ArrayList<>();
		}
		List<JKBXHeaderVO> found = headers(djdl, "pk_jkbx in (" + inMarks(keys.length) + ")", (Object[]) keys);
		List<JKBXHeaderVO> ordered = new ArrayList<>();
		for (String pk : keys) {
			for (JKBXHeaderVO h : found) {
				if (pk.equals(h.getPk_jkbx())) {
					ordered.add(h);
				}
			}
		}
		return ordered;
	}

	/** The whole bill of a header: rows (JKBusItemVO for loans), loan offsets, cost shares, invoice relations. */
	static JKBXVO withItems(JKBXHeaderVO head) {
		boolean jk = "jk".equalsIgnoreCase(head.getDjdl());
		JKBXVO vo = jk ? new JKBXVO() : new BXVO();
		vo.setParentVO(head);
		String pk = head.getPk_jkbx();
		List<Map<String, Object>> rows = Db.query("select * from er_busitem where pk_jkbx = ? and dr = 0 order by rowno, pk_busitem", pk);
		BXBusItemVO[] items = jk ? new JKBusItemVO[rows.size()] : new BXBusItemVO[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			items[i] = jk ? Db.toVO(JKBusItemVO.class, rows.get(i)) : Db.toVO(BXBusItemVO.class, rows.get(i));
		}
		vo.setChildrenVO(items);
		List<BxcontrastVO> contrasts = Db.queryVOs(BxcontrastVO.class, "pk_bxd = ? and dr = 0 order by pk_bxcontrast", pk);
		vo.setContrastVO(contrasts.isEmpty() ? null : contrasts.toArray(new BxcontrastVO[0]));
		List<CShareDetailVO> shares = Db.queryVOs(CShareDetailVO.class, "pk_jkbx = ? and dr = 0 order by rowno, pk_cshare_detail", pk);
		vo.setcShareDetailVo(shares.isEmpty() ? null : shares.toArray(new CShareDetailVO[0]));
		List<BXInvoiceRelationVO> relations = Db.queryVOs(BXInvoiceRelationVO.class, "pk_jkbx = ? and dr = 0 order by pk_invoice_relation", pk);
		vo.setAllBxInvoiceRelationVos(relations.isEmpty() ? null : relations.toArray(new BXInvoiceRelationVO[0]));
		return vo;
	}

	static JKBXVO loadJKBX(String pk, String djdl) {
		String kind = blank(djdl) ? djdlOf(pk) : djdl;
		if (kind == null) {
			return null;
		}
		JKBXHeaderVO head = first(headersByPks(new String[] { pk }, kind));
		return head == null ? null : withItems(head);
	}

	/**
	 * Saves a loan or reimbursement: a new bill gets its key, bill number, maker and saved/free status; rows are
	 * replaced (rows with status DELETED dropped); local, group and global amounts are worked out from the rates
	 * and the head totals from the rows. Returns the saved bill as read back.
	 */
	static JKBXVO saveJKBX(JKBXVO vo) throws BusinessException {
		JKBXHeaderVO head = vo.getParentVO();
		if (head == null) {
			throw new BusinessException("The bill has no head.");
		}
		String djdl = head.getDjdl();
		if (blank(djdl)) {
			djdl = djdlOfHead(head);
			head.setDjdl(djdl);
		}
		String table = jkbxTable(djdl);
		String pk = head.getPk_jkbx();
		boolean exists = !blank(pk) && !Db.query("select pk_jkbx from " + table + " where pk_jkbx = ? and dr = 0", pk).isEmpty();
		if (exists) {
			Map<String, Object> old = Db.query("select spzt, djbh from " + table + " where pk_jkbx = ?", pk).get(0);
			Number spzt = (Number) old.get("spzt");
			if (spzt != null && spzt.intValue() != FREE && spzt.intValue() != 0) {
				throw new BusinessException("Bill " + old.get("djbh") + " has been submitted and cannot be changed.");
			}
		}
		String user = userId();
		String now = Db.now();
		if (blank(str(head.getAttributeValue("pk_group")))) {
			head.setAttributeValue("pk_group", groupId());
		}
		if (blank(str(head.getAttributeValue("pk_billtype")))) {
			head.setAttributeValue("pk_billtype", "jk".equals(djdl) ? "263X" : "264X");
		}
		if (head.getAttributeValue("djrq") == null) {
			head.setAttributeValue("djrq", today());
		}
		String djrq = str(head.getAttributeValue("djrq"));
		fillRates(head, djrq);
		BXBusItemVO[] items = liveRows(vo.getChildrenVO());
		computeRows(head, items, djrq);
		if (!exists) {
			if (blank(pk)) {
				pk = Db.newPk();
				head.setPrimaryKey(pk);
			}
			if (blank(head.getDjbh())) {
				head.setDjbh(nextBillNo("jk".equals(djdl) ? "JK" : "BX", table, "djbh", djrq));
			}
			head.setAttributeValue("djzt", SAVED);
			head.setAttributeValue("spzt", FREE);
			head.setAttributeValue("sxbz", 0);
			head.setAttributeValue("creator", user);
			head.setAttributeValue("operator", user);
			head.setAttributeValue("creationtime", now);
			head.setAttributeValue("approver", null);
			Db.insertVO(head);
		} else {
			head.setAttributeValue("djzt", SAVED);
			head.setAttributeValue("modifier", user);
			head.setAttributeValue("modifiedtime", now);
			Db.updateVO(head);
		}
		Db.update("delete from er_busitem where pk_jkbx = ?", pk);
		int rowno = 1;
		for (BXBusItemVO item : items) {
			item.setPk_jkbx(pk);
			if (blank(item.getPk_busitem())) {
				item.setPk_busitem(Db.newPk());
			}
			item.setAttributeValue("rowno", rowno++);
			if (blank(item.getTablecode())) {
				item.setTablecode("jk".equals(djdl) ? "jk_busitem" : "arap_bxbusitem");
			}
			for (String f : new String[] { "pk_group", "pk_org" }) {
				if (item.getAttributeValue(f) == null) {
					item.setAttributeValue(f, head.getAttributeValue(f));
				}
			}
			String ts = item.getStatus() == 0 ? str(item.getAttributeValue("ts")) : null;
			Db.insertVO(item);
			if (!blank(ts)) { // an unchanged row keeps its ts
				item.setAttributeValue("ts", ts);
				Db.update("update er_busitem set ts = ? where pk_busitem = ?", ts, item.getPk_busitem());
			}
		}
		BxcontrastVO[] contrasts = vo.getContrastVO();
		if (contrasts != null) {
			Db.update("delete from er_bxcontrast where pk_bxd = ?", pk);
			for (BxcontrastVO c : contrasts) {
				if (c == null || c.getStatus() == 3) {
					continue;
				}
				c.setAttributeValue("pk_bxd", pk);
				c.setAttributeValue("bxdjbh", head.getDjbh());
				Db.insertVO(c);
			}
		}
		CShareDetailVO[] shares = vo.getcShareDetailVo();
		if (shares != null) {
			Db.update("delete from er_cshare_detail where pk_jkbx = ?", pk);
			for (CShareDetailVO s : shares) {
				if (s == null || s.getStatus() == 3) {
					continue;
				}
				s.setAttributeValue("pk_jkbx", pk);
				Db.insertVO(s);
			}
		}
		return loadJKBX(pk, djdl);
	}

	/** "jk"/"bx" of a head without djdl: from its stored row, its bill type, its trade type's bill type, else its class. */
	private static String djdlOfHead(JKBXHeaderVO head) {
		String pk = head.getPk_jkbx();
		String stored = blank(pk) ? null : djdlOf(pk);
		if (stored != null) {
			return stored;
		}
		String billtype = str(head.getAttributeValue("pk_billtype"));
		if (blank(billtype) && !blank(head.getDjlxbm())) {
			Map<String, Object> row = first(Db.query("select parentbilltype from bd_billtype where pk_billtypecode = ? and parentbilltype is not null", head.getDjlxbm()));
			billtype = row == null ? null : str(row.get("parentbilltype"));
		}
		if ("263X".equals(billtype)) {
			return "jk";
		}
		if ("264X".equals(billtype)) {
			return "bx";
		}
		return head instanceof JKHeaderVO ? "jk" : "bx";
	}

	private static BXBusItemVO[] liveRows(BXBusItemVO[] rows) {
		List<BXBusItemVO> live = new ArrayList<>();
		if (rows != null) {
			for (BXBusItemVO r : rows) {
				if (r != null && r.getStatus() != 3) {
					live.add(r);
				}
			}
		}
		BXBusItemVO[] arr = rows instanceof JKBusItemVO[] ? new JKBusItemVO[live.size()] : new BXBusItemVO[live.size()];
		return live.toArray(arr);
	}

	/** Head rates from the currency tables when not given. */
	private static void fillRates(SuperVO head, String date) {
		String curr = str(head.getAttributeValue("bzbm"));
		String org = str(head.getAttributeValue("pk_org"));
		if (blank(curr)) {
			curr = orgLocalCurr(org);
			head.setAttributeValue("bzbm", curr);
		}
		if (head.getAttributeValue("bbhl") == null) {
			head.setAttributeValue("bbhl", rate(curr, orgLocalCurr(org), date));
		}
		if (head.getAttributeValue("groupbbhl") == null) {
			head.setAttributeValue("groupbbhl", rate(curr, groupCurr(str(head.getAttributeValue("pk_group"))), date));
		}
		if (head.getAttributeValue("globalbbhl") == null) {
			head.setAttributeValue("globalbbhl", rate(curr, globalCurr(), date));
		}
	}

	/** Row amounts in org/group/global currency and the head totals. */
	private static void computeRows(JKBXHeaderVO head, BXBusItemVO[] items, String date) {
		String org = head.getPk_org();
		String orgCurr = orgLocalCurr(org);
		String groupCurr = groupCurr(head.getPk_group());
		String globalCurr = globalCurr();
		if (items.length == 0) {
			return;
		}
		BigDecimal[] sums = new BigDecimal[] { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (BXBusItemVO item : items) {
			for (String f : new String[] { "bzbm", "bbhl", "groupbbhl", "globalbbhl" }) {
				if (item.getAttributeValue(f) == null) {
					item.setAttributeValue(f, head.getAttributeValue(f));
				}
			}
			BigDecimal yb = dec(item.getAttributeValue("ybje"));
			if (yb == null) {
				yb = dec(item.getAttributeValue("amount"));
			}
			if (yb == null) {
				yb = BigDecimal.ZERO;
			}
			String curr = item.getBzbm();
			yb = scale(yb, curr);
			BigDecimal bb = scale(yb.multiply(dec(item.getAttributeValue("bbhl"))), orgCurr);
			BigDecimal gb = scale(yb.multiply(dec(item.getAttributeValue("groupbbhl"))), groupCurr);
			BigDecimal gl = scale(yb.multiply(dec(item.getAttributeValue("globalbbhl"))), globalCurr);
			item.setAttributeValue("ybje", yb);
			if (item.getAttributeValue("amount") == null) {
				item.setAttributeValue("amount", yb);
			}
			item.setAttributeValue("bbje", bb);
			item.setAttributeValue("groupbbje", gb);
			item.setAttributeValue("globalbbje", gl);
			if ("jk".equals(head.getDjdl())) {
				setAll(item, new String[] { "ybye", "yjye" }, yb);
				setAll(item, new String[] { "bbye" }, bb);
				setAll(item, new String[] { "groupbbye" }, gb);
				setAll(item, new String[] { "globalbbye" }, gl);
			}
			BigDecimal cjk = dec(item.getAttributeValue("cjkybje"));
			BigDecimal zf = cjk == null ? yb : yb.subtract(cjk).max(BigDecimal.ZERO);
			item.setAttributeValue("zfybje", zf);
			item.setAttributeValue("zfbbje", scale(zf.multiply(dec(item.getAttributeValue("bbhl"))), orgCurr));
			sums[0] = sums[0].add(yb);
			sums[1] = sums[1].add(bb);
			sums[2] = sums[2].add(gb);
			sums[3] = sums[3].add(gl);
		}
		head.setAttributeValue("total", sums[0]);
		head.setAttributeValue("ybje", sums[0]);
		head.setAttributeValue("bbje", sums[1]);
		head.setAttributeValue("groupbbje", sums[2]);
		head.setAttributeValue("globalbbje", sums[3]);
		head.setAttributeValue("zfybje", sums[0]);
		head.setAttributeValue("zfbbje", sums[1]);
		head.setAttributeValue("groupzfbbje", sums[2]);
		head.setAttributeValue("globalzfbbje", sums[3]);
		if ("jk".equals(head.getDjdl())) {
			head.setAttributeValue("ybye", sums[0]);
			head.setAttributeValue("yjye", sums[0]);
			head.setAttributeValue("bbye", sums[1]);
			head.setAttributeValue("groupbbye", sums[2]);
			head.setAttributeValue("globalbbye", sums[3]);
		}
	}

	private static void setAll(SuperVO vo, String[] fields, Object value) {
		for (String f : fields) {
			vo.setAttributeValue(f, value);
		}
	}

	/** Submit: saved and free (or not passed) → submitted, approver from the department's managers. */
	static JKBXVO submitJKBX(String pk, String djdl) throws BusinessException {
		JKBXVO vo = loadJKBX(pk, djdl);
		if (vo == null) {
			throw new BusinessException("The bill " + pk + " does not exist.");
		}
		JKBXHeaderVO head = vo.getParentVO();
		checkFrozen(head);
		Integer spzt = (Integer) convertInt(head.getAttributeValue("spzt"));
		if (spzt != null && spzt.intValue() != FREE && spzt.intValue() != 0) {
			throw new BusinessException("Bill " + head.getDjbh() + " has already been submitted.");
		}
		BigDecimal total = dec(head.getAttributeValue("ybje"));
		if (total == null && vo.getChildrenVO() != null && vo.getChildrenVO().length == 0) {
			throw new BusinessException("Bill " + head.getDjbh() + " has no rows.");
		}
		String dept = str(head.getAttributeValue("deptid"));
		String approver = approver(dept, head.getPk_org());
		Db.update("update " + jkbxTable(head.getDjdl()) + " set spzt = ?, approver = ?, ts = ? where pk_jkbx = ?", SUBMITTED, approver, Db.now(), pk);
		return loadJKBX(pk, head.getDjdl());
	}

	/** Recall: submitted → free, approver cleared. */
	static JKBXVO recallJKBX(String pk, String djdl) throws BusinessException {
		JKBXVO vo = loadJKBX(pk, djdl);
		if (vo == null) {
			throw new BusinessException("The bill " + pk + " does not exist.");
		}
		JKBXHeaderVO head = vo.getParentVO();
		checkFrozen(head);
		Integer spzt = (Integer) convertInt(head.getAttributeValue("spzt"));
		if (spzt == null || spzt.intValue() != SUBMITTED) {
			throw new BusinessException("Bill " + head.getDjbh() + " is not waiting for approval and cannot be recalled.");
		}
		Db.update("update " + jkbxTable(head.getDjdl()) + " set spzt = ?, approver = null, ts = ? where pk_jkbx = ?", FREE, Db.now(), pk);
		return loadJKBX(pk, head.getDjdl());
	}

	static Object convertInt(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Integer) {
			return o;
		}
		return Integer.valueOf(new BigDecimal(o.toString().trim()).intValue());
	}

	private static void checkFrozen(CircularlyAccessibleValueObject head) throws BusinessException {
		Object frozen = convertInt(head.getAttributeValue("saga_frozen"));
		if (frozen != null && ((Integer) frozen).intValue() == 1) {
			throw new BusinessException("The bill is frozen by a running transaction.");
		}
	}

	// ------------------------------------------------------------------ applications (261X) and accruals (262X)

	/** Table layout of the two "bill/detail" kinds. */
	static final class Kind {
		final String table;
		final String detailTable;
		final String pk;
		final String billtype;
		final String prefix;
		final String amount;

		Kind(String table, String detailTable, String pk, String billtype, String prefix, String amount) {
			this.table = table;
			this.detailTable = detailTable;
			this.pk = pk;
			this.billtype = billtype;
			this.prefix = prefix;
			this.amount = amount;
		}
	}

	static final Kind MTAPP = new Kind("er_mtapp_bill", "er_mtapp_detail", "pk_mtapp_bill", "261X", "SQ", "orig_amount");
	static final Kind ACCRUED = new Kind("er_accrued_bill", "er_accrued_detail", "pk_accrued_bill", "262X", "YT", "amount");

	static AggMatterAppVO matterApp(Map<String, Object> row) {
		AggMatterAppVO agg = new AggMatterAppVO();
		MatterAppVO head = Db.toVO(MatterAppVO.class, row);
		agg.setParentVO(head);
		List<MtAppDetailVO> details = Db.queryVOs(MtAppDetailVO.class, "pk_mtapp_bill = ? and dr = 0 order by rowno, pk_mtapp_detail", head.getPk_mtapp_bill());
		agg.setChildrenVO(details.toArray(new MtAppDetailVO[0]));
		return agg;
	}

	static AggMatterAppVO[] matterApps(String where, Object... params) {
		List<AggMatterAppVO> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query("select * from er_mtapp_bill where dr = 0 and (" + where + ") order by billdate, billno", params)) {
			result.add(matterApp(row));
		}
		return result.toArray(new AggMatterAppVO[0]);
	}

	static AggMatterAppVO[] matterAppsByPks(String[] pks) {
		String[] keys = distinct(pks);
		if (keys.length == 0) {
			return new AggMatterAppVO[0];
		}
		AggMatterAppVO[] found = matterApps("pk_mtapp_bill in (" + inMarks(keys.length) + ")", (Object[]) keys);
		List<AggMatterAppVO> ordered = new ArrayList<>();
		for (String pk : keys) {
			for (AggMatterAppVO a : found) {
				if (pk.equals(a.getParentVO().getPk_mtapp_bill())) {
					ordered.add(a);
				}
			}
		}
		return ordered.toArray(new AggMatterAppVO[0]);
	}

	static AggAccruedBillVO accrued(Map<String, Object> row) {
		AggAccruedBillVO agg = new AggAccruedBillVO();
		AccruedVO head = Db.toVO(AccruedVO.class, row);
		agg.setParentVO(head);
		List<AccruedDetailVO> details = Db.queryVOs(AccruedDetailVO.class, "pk_accrued_bill = ? and dr = 0 order by rowno, pk_accrued_detail", head.getPrimaryKey());
		agg.setChildrenVO(details.toArray(new AccruedDetailVO[0]));
		return agg;
	}

	static AggAccruedBillVO[] accruedByPks(String[] pks) {
		String[] keys = distinct(pks);
		List<AggAccruedBillVO> result = new ArrayList<>();
		for (String pk : keys) {
			for (Map<String, Object> row : Db.query("select * from er_accrued_bill where pk_accrued_bill = ? and dr = 0", pk)) {
				result.add(accrued(row));
			}
		}
		return result.toArray(new AggAccruedBillVO[0]);
	}

	/**
	 * Saves an application or accrual: a new bill gets key, bill number, maker, saved/free/not-effective status;
	 * details are replaced (DELETED rows dropped) and the org/group/global amounts and head totals worked out.
	 * Returns the key.
	 */
	static String saveBill(Kind kind, SuperVO head, CircularlyAccessibleValueObject[] children) throws BusinessException {
		if (head == null) {
			throw new BusinessException("The bill has no head.");
		}
		String pk = head.getPrimaryKey();
		boolean exists = !blank(pk) && !Db.query("select " + kind.pk + " from " + kind.table + " where " + kind.pk + " = ? and dr = 0", pk).isEmpty();
		if (exists) {
			Map<String, Object> old = Db.query("select apprstatus, billno from " + kind.table + " where " + kind.pk + " = ?", pk).get(0);
			Number st = (Number) old.get("apprstatus");
			if (st != null && st.intValue() != FREE && st.intValue() != 0) {
				throw new BusinessException("Bill " + old.get("billno") + " has been submitted and cannot be changed.");
			}
		}
		String user = userId();
		if (blank(str(head.getAttributeValue("pk_group")))) {
			head.setAttributeValue("pk_group", groupId());
		}
		head.setAttributeValue("pk_billtype", kind.billtype);
		if (head.getAttributeValue("billdate") == null) {
			head.setAttributeValue("billdate", today());
		}
		String date = str(head.getAttributeValue("billdate"));
		String org = str(head.getAttributeValue("pk_org"));
		String curr = str(head.getAttributeValue("pk_currtype"));
		if (blank(curr)) {
			curr = orgLocalCurr(org);
			head.setAttributeValue("pk_currtype", curr);
		}
		String orgCurr = orgLocalCurr(org);
		String groupCurr = groupCurr(str(head.getAttributeValue("pk_group")));
		String globalCurr = globalCurr();
		if (head.getAttributeValue("org_currinfo") == null) {
			head.setAttributeValue("org_currinfo", rate(curr, orgCurr, date));
		}
		if (head.getAttributeValue("group_currinfo") == null) {
			head.setAttributeValue("group_currinfo", rate(curr, groupCurr, date));
		}
		if (head.getAttributeValue("global_currinfo") == null) {
			head.setAttributeValue("global_currinfo", rate(curr, globalCurr, date));
		}
		List<SuperVO> rows = new ArrayList<>();
		if (children != null) {
			for (CircularlyAccessibleValueObject c : children) {
				if (c instanceof SuperVO && ((SuperVO) c).getStatus() != 3) {
					rows.add((SuperVO) c);
				}
			}
		}
		String a = kind.amount;
		BigDecimal[] sums = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (SuperVO row : rows) {
			for (String f : new String[] { "pk_currtype", "org_currinfo", "group_currinfo", "global_currinfo" }) {
				if (row.getAttributeValue(f) == null) {
					row.setAttributeValue(f, head.getAttributeValue(f));
				}
			}
			BigDecimal yb = dec(row.getAttributeValue(a));
			yb = scale(yb == null ? BigDecimal.ZERO : yb, str(row.getAttributeValue("pk_currtype")));
			BigDecimal orgAmount = scale(yb.multiply(dec(row.getAttributeValue("org_currinfo"))), orgCurr);
			BigDecimal grp = scale(yb.multiply(dec(row.getAttributeValue("group_currinfo"))), groupCurr);
			BigDecimal glb = scale(yb.multiply(dec(row.getAttributeValue("global_currinfo"))), globalCurr);
			row.setAttributeValue(a, yb);
			row.setAttributeValue("org_amount", orgAmount);
			row.setAttributeValue("group_amount", grp);
			row.setAttributeValue("global_amount", glb);
			row.setAttributeValue("rest_amount", yb);
			row.setAttributeValue("org_rest_amount", orgAmount);
			row.setAttributeValue("group_rest_amount", grp);
			row.setAttributeValue("global_rest_amount", glb);
			sums[0] = sums[0].add(yb);
			sums[1] = sums[1].add(orgAmount);
			sums[2] = sums[2].add(grp);
			sums[3] = sums[3].add(glb);
		}
		if (!rows.isEmpty()) {
			head.setAttributeValue(a, sums[0]);
			head.setAttributeValue("org_amount", sums[1]);
			head.setAttributeValue("group_amount", sums[2]);
			head.setAttributeValue("global_amount", sums[3]);
			head.setAttributeValue("rest_amount", sums[0]);
			head.setAttributeValue("org_rest_amount", sums[1]);
			head.setAttributeValue("group_rest_amount", sums[2]);
			head.setAttributeValue("global_rest_amount", sums[3]);
		}
		String now = Db.now();
		if (!exists) {
			if (blank(pk)) {
				pk = Db.newPk();
				head.setPrimaryKey(pk);
			}
			if (blank(str(head.getAttributeValue("billno")))) {
				head.setAttributeValue("billno", nextBillNo(kind.prefix, kind.table, "billno", date));
			}
			head.setAttributeValue("billstatus", SAVED);
			head.setAttributeValue("apprstatus", FREE);
			head.setAttributeValue("effectstatus", 0);
			if (kind == MTAPP) {
				head.setAttributeValue("close_status", 2);
			}
			head.setAttributeValue("creator", user);
			head.setAttributeValue("creationtime", now);
			head.setAttributeValue("approver", null);
			Db.insertVO(head);
		} else {
			head.setAttributeValue("billstatus", SAVED);
			head.setAttributeValue("modifier", user);
			head.setAttributeValue("modifiedtime", now);
			Db.updateVO(head);
		}
		// unchanged rows already stored under the bill are left as they are
		List<Object> keep = new ArrayList<>();
		keep.add(pk);
		String rowPk = rows.isEmpty() ? null : rows.get(0).getPKFieldName();
		for (SuperVO row : rows) {
			if (exists && row.getStatus() == 0 && !blank(row.getPrimaryKey()) && !Db.query("select " + rowPk + " from "
					+ kind.detailTable + " where " + rowPk + " = ? and " + kind.pk + " = ?", row.getPrimaryKey(), pk).isEmpty()) {
				keep.add(row.getPrimaryKey());
			}
		}
		Db.update("delete from " + kind.detailTable + " where " + kind.pk + " = ?"
				+ (keep.size() > 1 ? " and " + rowPk + " not in (" + inMarks(keep.size() - 1) + ")" : ""), keep.toArray());
		int rowno = 1;
		for (SuperVO row : rows) {
			if (keep.indexOf(row.getPrimaryKey()) > 0) {
				rowno++;
				continue;
			}
			row.setAttributeValue(kind.pk, pk);
			if (blank(row.getPrimaryKey())) {
				row.setPrimaryKey(Db.newPk());
			}
			row.setAttributeValue("rowno", rowno++);
			for (String f : new String[] { "pk_group", "pk_org" }) {
				if (row.getAttributeValue(f) == null) {
					row.setAttributeValue(f, head.getAttributeValue(f));
				}
			}
			Db.insertVO(row);
		}
		return pk;
	}

	/** Submit of an application or accrual: free (or not passed) → submitted, approver set. */
	static void submitBill(Kind kind, String pk) throws BusinessException {
		Map<String, Object> row = first(Db.query("select * from " + kind.table + " where " + kind.pk + " = ? and dr = 0", pk));
		if (row == null) {
			throw new BusinessException("The bill " + pk + " does not exist.");
		}
		Number st = (Number) row.get("apprstatus");
		if (st != null && st.intValue() != FREE && st.intValue() != 0) {
			throw new BusinessException("Bill " + row.get("billno") + " has already been submitted.");
		}
		Number frozen = (Number) row.get("saga_frozen");
		if (frozen != null && frozen.intValue() == 1) {
			throw new BusinessException("The bill is frozen by a running transaction.");
		}
		String dept = str(row.get(kind == MTAPP ? "apply_dept" : "operator_dept"));
		String approver = approver(dept, str(row.get("pk_org")));
		Db.update("update " + kind.table + " set apprstatus = ?, approver = ?, ts = ? where " + kind.pk + " = ?", SUBMITTED, approver, Db.now(), pk);
	}

	/** Recall of an application or accrual: submitted → free, approver cleared. */
	static void recallBill(Kind kind, String pk) throws BusinessException {
		Map<String, Object> row = first(Db.query("select * from " + kind.table + " where " + kind.pk + " = ? and dr = 0", pk));
		if (row == null) {
			throw new BusinessException("The bill " + pk + " does not exist.");
		}
		Number st = (Number) row.get("apprstatus");
		if (st == null || st.intValue() != SUBMITTED) {
			throw new BusinessException("Bill " + row.get("billno") + " is not waiting for approval and cannot be recalled.");
		}
		Db.update("update " + kind.table + " set apprstatus = ?, approver = null, ts = ? where " + kind.pk + " = ?", FREE, Db.now(), pk);
	}

}
