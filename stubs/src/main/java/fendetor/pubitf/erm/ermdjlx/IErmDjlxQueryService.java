// Stand-in for the application server's trade-type (djlx) query service.
package fendetor.pubitf.erm.ermdjlx;

import nc.vo.er.djlx.NCCDjLXVO;
import nc.vo.pub.BusinessException;

public interface IErmDjlxQueryService {

	NCCDjLXVO getDjLXVOByDJLXBM(String djlxbm, String pk_group) throws BusinessException;
}
