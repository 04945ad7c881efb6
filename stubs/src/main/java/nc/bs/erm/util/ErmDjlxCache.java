// Stand-in for the expense module's transaction-type lookup (read from er_djlx on each call).
package nc.bs.erm.util;

import java.util.List;

import nc.vo.er.djlx.DjLXVO;
import stubs.server.Db;

public final class ErmDjlxCache {

	private static final ErmDjlxCache INSTANCE = new ErmDjlxCache();

	private ErmDjlxCache() {
	}

	public static ErmDjlxCache getInstance() {
		return INSTANCE;
	}

	/** The transaction type of the group, null when it does not exist. */
	public DjLXVO getDjlxVO(String pk_group, String djlxbm) {
		List<DjLXVO> vos = Db.queryVOs(DjLXVO.class, "pk_group = ? and djlxbm = ? and dr = 0", pk_group, djlxbm);
		return vos.isEmpty() ? null : vos.get(0);
	}

	/** True when the transaction type's reimbursement type (bxtype) is the given one. */
	public boolean isNeedBxtype(DjLXVO vo, int bxtype) {
		return vo != null && vo.getBxtype() != null && vo.getBxtype().intValue() == bxtype;
	}
}
