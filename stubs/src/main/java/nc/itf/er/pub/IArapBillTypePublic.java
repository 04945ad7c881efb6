// Stand-in for the application server's trade-type (djlx) public query service.
package nc.itf.er.pub;

import nc.vo.er.djlx.DjLXVO;
import nc.vo.pub.BusinessException;

public interface IArapBillTypePublic {

	DjLXVO[] queryByWhereStr(String where) throws BusinessException;
}
