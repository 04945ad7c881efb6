// Stand-in for the web platform's per-request session set-up (user, group, business date, invocation properties).
package stubs.host;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import nc.vo.pub.BusinessRuntimeException;

/**
 * Holds the session of the request that the current thread serves. SessionContext/ClientInfo,
 * InvocationInfoProxy and AppContext all read it. begin() starts a fresh one (nothing carries over from one
 * request to the next), end() drops it. Without begin(), the defaults of host.properties are used.
 */
public final class RequestSession {

	private static final ThreadLocal<RequestSession> CURRENT = new ThreadLocal<>();
	private static Properties settings;

	private final String userid;
	private final String pk_group;
	private final long bizDateTime;
	private final Map<String, String> properties = new HashMap<>();

	private RequestSession(String userid, String pk_group) {
		this.userid = userid;
		this.pk_group = pk_group;
		this.bizDateTime = System.currentTimeMillis();
	}

	/** Starts the session of one request; a null or empty user or group takes the host's default. */
	public static void begin(String userid, String pk_group) {
		String user = userid == null || userid.isEmpty() ? setting("user") : userid;
		String group = pk_group == null || pk_group.isEmpty() ? setting("group") : pk_group;
		CURRENT.set(new RequestSession(user, group));
	}

	public static void end() {
		CURRENT.remove();
	}

	/** The current request's session (a default one is started when none is). */
	public static RequestSession current() {
		RequestSession s = CURRENT.get();
		if (s == null) {
			begin(null, null);
			s = CURRENT.get();
		}
		return s;
	}

	public String getUserid() {
		return userid;
	}

	public String getPk_group() {
		return pk_group;
	}

	/** The business date and time of the request, in milliseconds. */
	public long getBizDateTime() {
		return bizDateTime;
	}

	/** The per-request invocation properties (cleared by begin). */
	public Map<String, String> getProperties() {
		return properties;
	}

	/** A host setting from host.properties; a system property "host.<key>" overrides it. */
	public static synchronized String setting(String key) {
		String override = System.getProperty("host." + key);
		if (override != null && !override.isEmpty()) {
			return override;
		}
		if (settings == null) {
			Properties p = new Properties();
			try (InputStream in = RequestSession.class.getResourceAsStream("/host.properties")) {
				if (in != null) {
					p.load(in);
				}
			} catch (IOException e) {
				throw new BusinessRuntimeException("cannot read host.properties", e);
			}
			settings = p;
		}
		return settings.getProperty(key);
	}
}
