// Stand-in for the application server's IPsnBankaccPubService service.
package stubs.server;

import java.util.List;

import nc.itf.bd.psnbankacc.IPsnBankaccPubService;
import nc.vo.bd.bankaccount.BankAccbasVO;
import nc.vo.bd.bankaccount.BankAccbasVO.BankAccSubVO;

/** A person's default bank account (bd_bankaccbas, isdefault 'Y') with its sub-accounts (bd_bankaccsub). */
public class PsnBankaccPubServiceImpl implements IPsnBankaccPubService {

	@Override
	public BankAccbasVO queryDefaultBankAccByPsnDoc(String pk_psndoc) {
		List<BankAccbasVO> accounts = Db.queryVOs(BankAccbasVO.class,
				"dr = 0 and pk_psndoc = ? and isdefault = 'Y' order by pk_bankaccbas", pk_psndoc);
		if (accounts.isEmpty()) {
			return null;
		}
		BankAccbasVO account = accounts.get(0);
		List<BankAccSubVO> subs = Db.queryVOs(BankAccSubVO.class,
				"dr = 0 and pk_bankaccbas = ? order by pk_bankaccsub", account.getPrimaryKey());
		account.setBankaccsub(subs.isEmpty() ? null : subs.toArray(new BankAccSubVO[0]));
		return account;
	}
}
