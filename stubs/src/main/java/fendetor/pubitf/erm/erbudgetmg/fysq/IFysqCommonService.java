// Stand-in for the application server's expense-application common service (VO metadata look-ups).
package fendetor.pubitf.erm.erbudgetmg.fysq;

import nc.vo.pub.BusinessException;

public interface IFysqCommonService {

	/** The metadata (table) name behind a VO class name. */
	String getClassname(String voClassName) throws BusinessException;

	/** Value of relField in the record of that class whose field equals value. */
	Object getRelationItemValue(String className, String field, String relField, String value) throws BusinessException;
}
