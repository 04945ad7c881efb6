// Stand-in for the application server's ICurrtypeQuery service.
package stubs.server;

import nc.itf.bd.currtype.ICurrtypeQuery;
import nc.vo.bd.currtype.CurrtypeVO;

/** All currencies (bd_currtype) by code. */
public class CurrtypeQueryImpl implements ICurrtypeQuery {

	@Override
	public CurrtypeVO[] queryAllCurrtypeVO() {
		return Db.queryVOs(CurrtypeVO.class, "dr = 0 order by code").toArray(new CurrtypeVO[0]);
	}
}
