// Stand-in for the base-data person query service.
package nc.itf.bd.psn.psndoc;

import nc.vo.bd.psn.PsndocVO;
import nc.vo.pub.BusinessException;

public interface IPsndocQueryService {

	PsndocVO[] queryPsndocByPks(String[] pks) throws BusinessException;
}
