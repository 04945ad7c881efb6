// Stand-in for the application server's fendetor.pubitf.erm.ermdjlx.IErmDjlxQueryService service.
package stubs.server;

import java.util.List;

import fendetor.pubitf.erm.ermdjlx.IErmDjlxQueryService;
import nc.vo.er.djlx.NCCDjLXVO;
import nc.vo.pub.BusinessException;

public class ErmDjlxQueryServiceImpl implements IErmDjlxQueryService {

	/** The trade type's settings in the group (er_djlx), null when it has none. */
	@Override
	public NCCDjLXVO getDjLXVOByDJLXBM(String djlxbm, String pk_group) throws BusinessException {
		List<NCCDjLXVO> list = Db.queryVOs(NCCDjLXVO.class, "djlxbm = ? and pk_group = ? and dr = 0", djlxbm, pk_group);
		return list.isEmpty() ? null : list.get(0);
	}
}
