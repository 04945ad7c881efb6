// Stand-in for the mobile reimbursement's invoice-to-bill-row relation value object.
package com.yonyou.jkbx.einvoice.vo;

import nc.vo.pub.SuperVO;

/** An invoice attached to a reimbursement body row pk_body (table er_bxinvoice_relation). */
public class BXInvoiceRelationVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "er_bxinvoice_relation";
	}

	@Override
	public String getPKFieldName() {
		return "pk_invoice_relation";
	}

	/** Invoice type code. */
	public String getPjlx() {
		return getString("pjlx");
	}

	public String getFpdm() {
		return getString("fpdm");
	}

	public String getFphm() {
		return getString("fphm");
	}
}
