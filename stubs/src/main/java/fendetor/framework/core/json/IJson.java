// Stand-in for the web framework's JSON converter interface.
package fendetor.framework.core.json;

public interface IJson {

	/** The object read from the JSON text; null for null or empty text. */
	<T> T fromJson(String json, Class<T> clazz);

	String toJson(Object object);
}
