// Stand-in for the application server's data access object.
package nc.bs.dao;

import java.util.Collection;

import nc.vo.pub.BusinessException;
import nc.vo.pub.SuperVO;
import stubs.server.Db;

public class BaseDAO {

	/** The VOs of the class's table that match the where-clause. */
	public <T extends SuperVO> Collection<T> retrieveByClause(Class<T> clazz, String where) throws BusinessException {
		return Db.queryVOs(clazz, where);
	}
}
