// Stand-in for the platform's SQL parameter list of reference queries.
package fendetor.pubitf.platform.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqlParameterCollection {

	private final List<Object> parameters = new ArrayList<>();

	public void addVarChar(String value) {
		parameters.add(value);
	}

	public void add(int value) {
		parameters.add(Integer.valueOf(value));
	}

	/** The parameters in the order of their placeholders. */
	public List<Object> getParameters() {
		return Collections.unmodifiableList(parameters);
	}
}
