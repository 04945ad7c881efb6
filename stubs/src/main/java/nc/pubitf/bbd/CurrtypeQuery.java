// Stand-in for the base-data currency query.
package nc.pubitf.bbd;

import nc.vo.bd.currtype.CurrtypeVO;
import stubs.server.Db;

public final class CurrtypeQuery {

	private static final CurrtypeQuery INSTANCE = new CurrtypeQuery();

	private CurrtypeQuery() {
	}

	public static CurrtypeQuery getInstance() {
		return INSTANCE;
	}

	public CurrtypeVO[] getAllCurrtypeVOs() {
		return Db.queryVOs(CurrtypeVO.class, "dr = 0 order by code").toArray(new CurrtypeVO[0]);
	}
}
