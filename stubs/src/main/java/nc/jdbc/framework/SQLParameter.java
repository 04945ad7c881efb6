// Stand-in for the application server's SQL parameter list.
package nc.jdbc.framework;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SQLParameter {

	private final List<Object> parameters = new ArrayList<>();

	public void addParam(String value) {
		parameters.add(value);
	}

	/** The parameters in the order of their placeholders. */
	public List<Object> getParameters() {
		return Collections.unmodifiableList(parameters);
	}
}
