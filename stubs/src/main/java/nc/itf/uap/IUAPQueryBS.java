// Stand-in for the application server's generic query service.
package nc.itf.uap;

import java.util.Collection;

import nc.jdbc.framework.SQLParameter;
import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;

public interface IUAPQueryBS {

	/** VOs of the class's table matching the where-clause (with ? bound from params); fields null = all columns. */
	<T extends SuperVO> Collection<T> retrieveByClause(Class<T> clazz, String where, String[] fields, SQLParameter params)
			throws BusinessException;
}
