// Stand-in for the expense web module's default values of a new loan or expense bill.
package fendetor.web.pub.erm.expenseaccount.jkbx;

import fendetor.framework.service.ServiceLocator;
import fendetor.web.pub.erm.expenseaccount.AbstractBillDefValue;
import nc.bs.erm.util.ErmDjlxCache;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.itf.fi.pub.Currency;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.er.util.ErmBillCalUtil;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.ep.bx.BXVO;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.ep.bx.JKBusItemVO;
import nc.vo.ep.bx.JKHeaderVO;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDouble;
import stubs.host.RequestSession;

/**
 * A new loan (djdl "jk", JKBXVO of JKHeaderVO/JKBusItemVO) or expense bill (BXVO of BXHeaderVO/BXBusItemVO) of the
 * trade type, with one empty body row: group, org (also as the expense, finance and paying org), trade type and its
 * kind, bill type, bill date (the session's business date), creator and operator (the user), the user's person and
 * department (when the job is in the org) as borrower/receiver, the org's local currency and its rates.
 */
public class JKBXBillDefValue extends AbstractBillDefValue {

	private final String pk_group;
	private final String pk_org;
	private final String pk_user;
	private final String pk_tradetype;

	public JKBXBillDefValue(String pk_group, String pk_org, String pk_user, String pk_tradetype, String nodecode) {
		this.pk_group = pk_group;
		this.pk_org = pk_org;
		this.pk_user = pk_user;
		this.pk_tradetype = pk_tradetype;
	}

	@Override
	public AggregatedValueObject getNewVO() throws BusinessException {
		return build(pk_org);
	}

	@Override
	public AggregatedValueObject getDefaultVO(String pk_org) throws BusinessException {
		return build(pk_org);
	}

	private AggregatedValueObject build(String org) throws BusinessException {
		if (org == null || org.isEmpty()) {
			throw new BusinessRuntimeException("no org for the bill defaults");
		}
		DjLXVO djlx = ErmDjlxCache.getInstance().getDjlxVO(pk_group, pk_tradetype);
		String djdl = djlx != null && djlx.getDjdl() != null ? djlx.getDjdl() : "bx";
		boolean loan = "jk".equalsIgnoreCase(djdl);
		JKBXVO bill = loan ? new JKBXVO() : new BXVO();
		JKBXHeaderVO head = loan ? new JKHeaderVO() : new BXHeaderVO();
		BXBusItemVO row = loan ? new JKBusItemVO() : new BXBusItemVO();

		UFDate date = new UFDate(RequestSession.current().getBizDateTime());
		String curr = Currency.getOrgLocalCurrPK(org);
		UFDouble[] rates = ErmBillCalUtil.getRate(curr, org, pk_group, date);
		head.setAttributeValue("pk_group", pk_group);
		head.setAttributeValue("pk_org", org);
		head.setAttributeValue("dwbm", org);
		head.setAttributeValue("fydwbm", org);
		head.setAttributeValue("pk_fiorg", org);
		head.setAttributeValue("pk_payorg", org);
		head.setAttributeValue("djlxbm", pk_tradetype);
		head.setAttributeValue("djdl", djdl.toLowerCase());
		head.setAttributeValue("pk_billtype", loan ? "263X" : "264X");
		head.setAttributeValue("djrq", date);
		head.setAttributeValue("creator", pk_user);
		head.setAttributeValue("operator", pk_user);
		head.setAttributeValue("bzbm", curr);
		head.setAttributeValue("bbhl", rates[0]);
		head.setAttributeValue("groupbbhl", rates[1]);
		head.setAttributeValue("globalbbhl", rates[2]);
		String[] psn = ServiceLocator.find(IBXBillPrivate.class).queryPsnidAndDeptid(pk_user, pk_group);
		if (psn != null && psn.length > 1) {
			head.setAttributeValue("jkbxr", psn[0]);
			head.setAttributeValue("receiver", psn[0]);
			if (psn.length < 3 || psn[2] == null || org.equals(psn[2])) {
				head.setAttributeValue("deptid", psn[1]);
				head.setAttributeValue("fydeptid", psn[1]);
			}
		}
		head.setStatus(2);

		row.setAttributeValue("bzbm", curr);
		row.setAttributeValue("bbhl", rates[0]);
		row.setAttributeValue("groupbbhl", rates[1]);
		row.setAttributeValue("globalbbhl", rates[2]);
		row.setStatus(2);

		bill.setParentVO(head);
		bill.setChildrenVO(new BXBusItemVO[] { row });
		return bill;
	}
}
