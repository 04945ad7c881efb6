// Stand-in for the web platform's reference (lookup) SQL builder interface.
package fendetor.framework.web.processor;

import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.pubitf.platform.db.SqlParameterCollection;

public interface IRefSqlBuilder {

	/** The extra condition appended to the reference query's where clause. */
	String getExtraSql(RefQueryInfo para, RefMeta meta);

	/** The values of the ? placeholders of the extra condition, in order. */
	SqlParameterCollection getExtraSqlParameter(RefQueryInfo para, RefMeta meta);

	/** The order-by part, or null for the reference's default order. */
	String getOrderSql(RefQueryInfo para, RefMeta meta);
}
