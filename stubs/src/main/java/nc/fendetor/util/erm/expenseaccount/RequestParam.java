// Stand-in for the expense module's request parameter bag handed to the services.
package nc.fendetor.util.erm.expenseaccount;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParam {

	private final Map<String, Object> parameters = new LinkedHashMap<>();

	/** A parameter bag holding the top-level entries of the page's request map. */
	public static RequestParam convertViewToParam(Map<String, ?> view) {
		RequestParam param = new RequestParam();
		if (view != null) {
			param.parameters.putAll(view);
		}
		return param;
	}

	public Object getParameter(String key) {
		return parameters.get(key);
	}

	public void setParameter(String key, Object value) {
		parameters.put(key, value);
	}
}
