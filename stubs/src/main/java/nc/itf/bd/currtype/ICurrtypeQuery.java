// Stand-in for the base-data currency query service.
package nc.itf.bd.currtype;

import nc.vo.bd.currtype.CurrtypeVO;
import nc.vo.pub.BusinessException;

public interface ICurrtypeQuery {

	CurrtypeVO[] queryAllCurrtypeVO() throws BusinessException;
}
