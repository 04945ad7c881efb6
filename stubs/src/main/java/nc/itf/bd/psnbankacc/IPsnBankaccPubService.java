// Stand-in for the base-data personal bank account service.
package nc.itf.bd.psnbankacc;

import nc.vo.bd.bankaccount.BankAccbasVO;
import nc.vo.pub.BusinessException;

public interface IPsnBankaccPubService {

	BankAccbasVO queryDefaultBankAccByPsnDoc(String pk_psndoc) throws BusinessException;
}
