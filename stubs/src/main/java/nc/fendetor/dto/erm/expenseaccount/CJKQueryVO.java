// Stand-in for the expense module's loan-offset query (which open loans a bill may offset).
package nc.fendetor.dto.erm.expenseaccount;

import java.io.Serializable;

import nc.vo.pub.lang.UFDate;

public class CJKQueryVO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Query date (loans open on that day). */
	private UFDate cxrq;

	/** Trade type of the bill that offsets the loans. */
	private String tradeType;

	/** Borrower. */
	private String jkbxr;

	/** Payee. */
	private String receiver;

	/** Orgs of the loans. */
	private String[] dwbms;

	/** Currencies of the loans. */
	private String[] bzbms;

	/** The bill that offsets (excluded from its own offsets). */
	private String pk_jkbx;

	/** Currency of the bill. */
	private String bzbm;

	/** Org of the bill. */
	private String dwbm;

	/** Cost application of the bill ("~" for none). */
	private String pk_item;

	/** Cost applications of the bill's rows. */
	private String[] pk_items;

	/** Whether only loans that still need offsetting are wanted. */
	private boolean needCJK;

	public UFDate getCxrq() {
		return cxrq;
	}

	public void setCxrq(UFDate cxrq) {
		this.cxrq = cxrq;
	}


	public void setTradeType(String tradeType) {
		this.tradeType = tradeType;
	}

	public String getJkbxr() {
		return jkbxr;
	}

	public void setJkbxr(String jkbxr) {
		this.jkbxr = jkbxr;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String[] getDwbms() {
		return dwbms;
	}

	public void setDwbms(String[] dwbms) {
		this.dwbms = dwbms;
	}

	public String[] getBzbms() {
		return bzbms;
	}

	public void setBzbms(String[] bzbms) {
		this.bzbms = bzbms;
	}

	public String getPk_jkbx() {
		return pk_jkbx;
	}

	public void setPk_jkbx(String pk_jkbx) {
		this.pk_jkbx = pk_jkbx;
	}

	public String getBzbm() {
		return bzbm;
	}

	public void setBzbm(String bzbm) {
		this.bzbm = bzbm;
	}


	public void setDwbm(String dwbm) {
		this.dwbm = dwbm;
	}


	public void setPk_item(String pk_item) {
		this.pk_item = pk_item;
	}


	public void setPk_items(String[] pk_items) {
		this.pk_items = pk_items;
	}


	public void setNeedCJK(boolean needCJK) {
		this.needCJK = needCJK;
	}
}
