// Stand-in for the application server's IUAPQueryBS service.
package stubs.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.uap.IUAPQueryBS;
import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.SuperVO;

/** Generic query: rows of a VO class's table matching a where-clause, only the asked columns (and the key) filled. */
public class UAPQueryBSImpl implements IUAPQueryBS {

	@Override
	public <T extends SuperVO> Collection<T> retrieveByClause(Class<T> clazz, String where, String[] fields, SQLParameter params) {
		T probe;
		try {
			probe = clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new BusinessRuntimeException("cannot create " + clazz.getName(), e);
		}
		String table = probe.getTableName();
		String select = "*";
		if (fields != null && fields.length > 0) {
			Set<String> columns = Db.columns(table);
			Set<String> chosen = new LinkedHashSet<>();
			if (probe.getPKFieldName() != null) {
				chosen.add(probe.getPKFieldName().toLowerCase());
			}
			for (String f : fields) {
				if (f != null && columns.contains(f.toLowerCase())) {
					chosen.add(f.toLowerCase());
				}
			}
			select = String.join(", ", chosen);
		}
		String sql = "select " + select + " from " + table
				+ (where == null || where.trim().isEmpty() ? "" : " where " + where);
		Object[] binds = params == null ? new Object[0] : params.getParameters().toArray();
		List<T> result = new ArrayList<>();
		for (Map<String, Object> row : Db.query(sql, binds)) {
			result.add(Db.toVO(clazz, row));
		}
		return result;
	}
}
