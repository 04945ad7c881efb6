// Stand-in for the application server's expense-application bill query service.
package nc.pubitf.erm.matterapp;

import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.pub.BusinessException;

public interface IErmMatterAppBillQuery {

	AggMatterAppVO[] queryBillByPKs(String[] pks) throws BusinessException;

	AggMatterAppVO[] queryBillByWhere(String where) throws BusinessException;
}
