// Stand-in for the expense module's mobile home page bill type service.
package fendetor.pubitf.ybz.homepage;

import java.util.List;

import nc.vo.pub.BusinessException;

public interface IErmBilltypeService {

	/** Trade types the user may use on the date: {trade type code, appcode} pairs. */
	List<Object[]> queryPermBillType(String userId, String date, String pk_group) throws BusinessException;
}
