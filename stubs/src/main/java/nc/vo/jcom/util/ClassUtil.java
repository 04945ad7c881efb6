// Stand-in for the platform's class loading helper.
package nc.vo.jcom.util;

public final class ClassUtil {

	private ClassUtil() {
	}

	public static Class<?> loadClass(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassUtil.class.getClassLoader();
		}
		return Class.forName(className, true, loader);
	}
}
