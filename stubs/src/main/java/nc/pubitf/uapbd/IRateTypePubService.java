// Stand-in for the base-data exchange rate type service.
package nc.pubitf.uapbd;

import nc.vo.bd.ratetype.RateTypeVO;
import nc.vo.pub.BusinessException;

public interface IRateTypePubService {

	RateTypeVO[] queryRateTypeByPKs(String[] pks) throws BusinessException;
}
