// Stand-in for the application server's nc.itf.arap.pub.IBxUIControl service.
package stubs.server;

import nc.itf.arap.pub.IBxUIControl;
import nc.vo.bd.psn.PsnjobVO;
import nc.vo.pub.BusinessException;

public class BxUIControlImpl implements IBxUIControl {

	/** The person's jobs (bd_psnjob), main job first. */
	@Override
	public PsnjobVO[] queryPsnjobVOByPsnPK(String pk_psndoc) throws BusinessException {
		return Db.queryVOs(PsnjobVO.class, "pk_psndoc = ? and dr = 0 order by case when ismainjob = 'Y' then 0 else 1 end, pk_psnjob", pk_psndoc)
				.toArray(new PsnjobVO[0]);
	}
}
