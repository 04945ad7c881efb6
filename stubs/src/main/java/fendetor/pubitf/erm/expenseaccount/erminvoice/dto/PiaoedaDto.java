// Stand-in for the invoice service's recognised-invoice transfer object.
package fendetor.pubitf.erm.expenseaccount.erminvoice.dto;

import java.io.Serializable;

import nc.vo.erm.erminvoice.AggErmInvoice;

/** One recognised invoice: the invoice aggregate and the raw recognition JSON it was built from. */
public class PiaoedaDto implements Serializable {

	private static final long serialVersionUID = 1L;

	private final AggErmInvoice aggErmInvoice;

	private final Object fpJSON;

	public PiaoedaDto(AggErmInvoice aggErmInvoice, Object fpJSON) {
		this.aggErmInvoice = aggErmInvoice;
		this.fpJSON = fpJSON;
	}

	public AggErmInvoice getAggErmInvoice() {
		return aggErmInvoice;
	}

	public Object getFpJSON() {
		return fpJSON;
	}
}
