// Stand-in for the application server's loan/reimbursement UI control service.
package nc.itf.arap.pub;

import nc.vo.bd.psn.PsnjobVO;
import nc.vo.pub.BusinessException;

public interface IBxUIControl {

	PsnjobVO[] queryPsnjobVOByPsnPK(String pk_psndoc) throws BusinessException;
}
