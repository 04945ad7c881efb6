// Stand-in for the application server's IPsndocQueryService service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import nc.itf.bd.psn.psndoc.IPsndocQueryService;
import nc.vo.bd.psn.PsndocVO;

/** People (bd_psndoc) by key, in the order of the keys; unknown keys are left out. */
public class PsndocQueryServiceImpl implements IPsndocQueryService {

	@Override
	public PsndocVO[] queryPsndocByPks(String[] pks) {
		List<PsndocVO> result = new ArrayList<>();
		if (pks != null) {
			for (String pk : pks) {
				if (pk != null) {
					result.addAll(Db.queryVOs(PsndocVO.class, "dr = 0 and pk_psndoc = ?", pk.trim()));
				}
			}
		}
		return result.toArray(new PsndocVO[0]);
	}
}
