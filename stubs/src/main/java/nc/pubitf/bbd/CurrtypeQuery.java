// Stand-in for the base-data currency query.
package nc.pubitf.bbd;

import java.util.List;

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
		List<CurrtypeVO> vos = Db.queryVOs(CurrtypeVO.class, "dr = 0 order by code");
		return vos.toArray(new CurrtypeVO[0]);
	}
}
