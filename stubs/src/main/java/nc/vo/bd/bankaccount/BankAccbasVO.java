// Stand-in for the base-data bank account value object (with its sub-accounts).
package nc.vo.bd.bankaccount;

import nc.vo.pub.SuperVO;

/** A bank account (table bd_bankaccbas); its sub-accounts are set by the service that reads them. */
public class BankAccbasVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	private BankAccSubVO[] bankaccsub;

	@Override
	public String getTableName() {
		return "bd_bankaccbas";
	}

	@Override
	public String getPKFieldName() {
		return "pk_bankaccbas";
	}

	public BankAccSubVO[] getBankaccsub() {
		return bankaccsub;
	}

	public void setBankaccsub(BankAccSubVO[] bankaccsub) {
		this.bankaccsub = bankaccsub;
	}

	/** A sub-account of a bank account (table bd_bankaccsub). */
	public static class BankAccSubVO extends SuperVO {

		private static final long serialVersionUID = 1L;

		@Override
		public String getTableName() {
			return "bd_bankaccsub";
		}

		@Override
		public String getPKFieldName() {
			return "pk_bankaccsub";
		}

		public String getPk_bankaccsub() {
			return getString("pk_bankaccsub");
		}
	}
}
