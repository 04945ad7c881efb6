// Stand-in for the application server's primary key generator.
package nc.jdbc.framework.generator;

import stubs.server.Db;

public class SequenceGenerator {

	/** A new unique 20-character key. */
	public String generate() {
		return Db.newPk();
	}
}
