// Stand-in for the application server's service registry (finds the implementation of a service interface).
package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.pub.BusinessRuntimeException;

public final class Services {

	private static final Map<Class<?>, Object> OVERRIDES = new ConcurrentHashMap<>();
	private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

	private Services() {
	}

	/** The implementation of the interface: a test override if set, else one cached stubs.server.<Name>Impl. */
	public static <T> T get(Class<T> itf) {
		Object over = OVERRIDES.get(itf);
		if (over != null) {
			return itf.cast(over);
		}
		return itf.cast(INSTANCES.computeIfAbsent(itf, Services::create));
	}

	public static <T> void override(Class<T> itf, Object impl) {
		OVERRIDES.put(itf, impl);
	}

	public static void clearOverrides() {
		OVERRIDES.clear();
	}

	static String implName(Class<?> itf) {
		String simple = itf.getSimpleName();
		String base = simple.length() > 1 && simple.charAt(0) == 'I' && Character.isUpperCase(simple.charAt(1))
				? simple.substring(1) : simple;
		return "stubs.server." + base + "Impl";
	}

	private static Object create(Class<?> itf) {
		String name = implName(itf);
		try {
			return Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			BusinessRuntimeException ex = new BusinessRuntimeException("no server implementation " + name + " for " + itf.getName());
			ex.initCause(e);
			throw ex;
		}
	}
}
