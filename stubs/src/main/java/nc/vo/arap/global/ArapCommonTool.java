// Stand-in for the payables module's collection helper.
package nc.vo.arap.global;

import java.lang.reflect.Array;
import java.util.Collection;

public final class ArapCommonTool {

	private ArapCommonTool() {
	}

	/** The elements as an array whose runtime type is clazz[] (empty for a null or empty collection). */
	public static Object[] changeCollection2Array(Collection<?> collection, Class<?> clazz) {
		int size = collection == null ? 0 : collection.size();
		Object[] array = (Object[]) Array.newInstance(clazz, size);
		return size == 0 ? array : collection.toArray(array);
	}
}
