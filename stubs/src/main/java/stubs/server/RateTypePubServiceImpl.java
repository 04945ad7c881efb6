// Stand-in for the application server's IRateTypePubService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import nc.pubitf.uapbd.IRateTypePubService;
import nc.vo.bd.ratetype.RateTypeVO;

/** Exchange rate types (bd_ratetype) by key, in the order of the keys; unknown keys are left out. */
public class RateTypePubServiceImpl implements IRateTypePubService {

	@Override
	public RateTypeVO[] queryRateTypeByPKs(String[] pks) {
		List<RateTypeVO> result = new ArrayList<>();
		if (pks != null) {
			for (String pk : pks) {
				result.addAll(Db.queryVOs(RateTypeVO.class, "dr = 0 and pk_ratetype = ?", pk));
			}
		}
		return result.toArray(new RateTypeVO[0]);
	}
}
