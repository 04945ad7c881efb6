// Stand-in for the query template's query scheme (the where clause a user built on a query dialog).
package nc.ui.querytemplate.querytree;

public interface IQueryScheme {

	/** The condition without the "where" keyword. */
	String getWhereSQLOnly();
}
