// Stand-in for the web platform's request dispatch (actions, reference SQL builders, approval handlers).
package stubs.host;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.GsonBuilder;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.processor.IRefSqlBuilder;
import fendetor.framework.web.processor.refgrid.RefQueryInfo;
import fendetor.framework.web.processor.reftree.TreeRefQueryInfo;
import fendetor.framework.web.ui.meta.RefMeta;
import fendetor.itf.uap.pf.IApproveBusiHandler;
import fendetor.pubitf.platform.db.SqlParameterCollection;
import itf.approvecenter.util.DataExchangeBean;
import nc.vo.pub.BusinessException;
import nc.vo.pub.BusinessRuntimeException;

/**
 * The host's logic, shared by the HTTP server (ExampleHost) and tests. One call = one request: the session is
 * started for the user and group (host defaults when null) and ended afterwards.
 * <ul>
 * <li>ICommonAction: doAction(request over the body; readSysParam().getAppcode() = appcode); the returned object as
 * JSON.</li>
 * <li>IRefSqlBuilder: body {"queryCondition": {...}, "pid": "...", "refMeta": {...}}; a TreeRefQueryInfo when the
 * body has the key "pid" (tree references), else a RefQueryInfo; returns {"extraSql", "parameters", "orderSql",
 * "filterPks"}.</li>
 * <li>IApproveBusiHandler: body {"billtype", "billno", "billVO", "exception": class name, "message"};
 * checkBeforeApprove, then (when an exception is named) handleApproveBusiException with that exception wrapped as the
 * approval centre hands it (an Exception caused by an InvocationTargetException around it); returns the last
 * bean.</li>
 * </ul>
 * Failures are thrown: see {@link #statusOf(Throwable)} and {@link #messageOf(Throwable)}.
 */
public final class Dispatcher {

	private Dispatcher() {
	}

	/** A request the host cannot serve (unknown class, unsupported type, bad body). */
	public static final class HostError extends RuntimeException {

		private static final long serialVersionUID = 1L;

		private final int status;

		public HostError(int status, String message, Throwable cause) {
			super(message, cause);
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}

	public static String dispatch(String className, String body, String user, String group, String appcode) {
		Object target = instantiate(className);
		IJson json = JsonFactory.create();
		RequestSession.begin(user, group);
		try {
			if (target instanceof ICommonAction) {
				Object result = ((ICommonAction) target).doAction(new HostRequest(body, appcode));
				return json.toJson(result);
			}
			if (target instanceof IRefSqlBuilder) {
				// every key is written, null ones too
				return new GsonBuilder().disableHtmlEscaping().serializeNulls().create()
						.toJson(buildRefSql((IRefSqlBuilder) target, bodyMap(json, body), json));
			}
			if (target instanceof IApproveBusiHandler) {
				return json.toJson(approve((IApproveBusiHandler) target, bodyMap(json, body)));
			}
			throw new HostError(400, className + " is not an action, a reference SQL builder or an approval handler",
					null);
		} finally {
			RequestSession.end();
		}
	}

	/**
	 * 400 for a business failure (the exception inside the wrappers is a business exception) or a bad request, 404
	 * for an unknown class, 500 for anything else (e.g. a database failure wrapped in a business runtime exception).
	 */
	public static int statusOf(Throwable t) {
		if (t instanceof HostError) {
			return ((HostError) t).getStatus();
		}
		Throwable root = ExceptionUtils.unmarsh(t);
		return root instanceof BusinessException || root instanceof BusinessRuntimeException ? 400 : 500;
	}

	/** The message to report: that of the business exception inside, else of the failure itself. */
	public static String messageOf(Throwable t) {
		if (t instanceof HostError) {
			return t.getMessage();
		}
		Throwable root = ExceptionUtils.unmarsh(t);
		String message = root != null ? root.getMessage() : null;
		if (message == null) {
			message = t.getMessage() != null ? t.getMessage() : t.toString();
		}
		return message;
	}

	private static Object instantiate(String className) {
		Class<?> clazz;
		try {
			clazz = Class.forName(className);
		} catch (ClassNotFoundException | LinkageError e) {
			throw new HostError(404, "no class " + className, e);
		}
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new HostError(400, "cannot create " + className + ": " + e, e);
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> bodyMap(IJson json, String body) {
		try {
			Map<String, Object> map = json.fromJson(body, Map.class);
			return map == null ? new LinkedHashMap<>() : map;
		} catch (RuntimeException e) {
			throw new HostError(400, "the body is not a JSON object", e);
		}
	}

	private static Map<String, Object> buildRefSql(IRefSqlBuilder builder, Map<String, Object> body, IJson json) {
		Map<String, String> condition = new LinkedHashMap<>();
		Object cond = body.get("queryCondition");
		if (cond instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) cond).entrySet()) {
				condition.put(String.valueOf(e.getKey()), text(e.getValue(), json));
			}
		}
		RefQueryInfo info = body.containsKey("pid") ? new TreeRefQueryInfo(condition, text(body.get("pid"), json))
				: new RefQueryInfo(condition);
		Object metaJson = body.get("refMeta");
		RefMeta meta = json.fromJson(metaJson == null ? "{}" : json.toJson(metaJson), RefMeta.class);
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("extraSql", builder.getExtraSql(info, meta));
		SqlParameterCollection params = builder.getExtraSqlParameter(info, meta);
		result.put("parameters", params == null ? null : params.getParameters());
		result.put("orderSql", builder.getOrderSql(info, meta));
		result.put("filterPks", info.getFilterPks());
		return result;
	}

	private static DataExchangeBean approve(IApproveBusiHandler handler, Map<String, Object> body) {
		String billtype = (String) body.get("billtype");
		String billno = (String) body.get("billno");
		Object billVO = body.get("billVO");
		try {
			DataExchangeBean bean = handler.checkBeforeApprove(billtype, billno, billVO);
			Object exceptionClass = body.get("exception");
			if (exceptionClass == null) {
				return bean;
			}
			Throwable failure = newThrowable(String.valueOf(exceptionClass), (String) body.get("message"));
			Exception handed = new Exception(failure.getMessage(), new InvocationTargetException(failure));
			return handler.handleApproveBusiException(billtype, billno, billVO, handed);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new BusinessRuntimeException(messageOf(e), e);
		}
	}

	private static Throwable newThrowable(String className, String message) {
		try {
			Class<?> clazz = Class.forName(className);
			if (!Throwable.class.isAssignableFrom(clazz)) {
				throw new HostError(400, className + " is not an exception", null);
			}
			try {
				return (Throwable) clazz.getConstructor(String.class).newInstance(message);
			} catch (NoSuchMethodException e) {
				return (Throwable) clazz.getConstructor().newInstance();
			}
		} catch (ReflectiveOperationException e) {
			throw new HostError(400, "cannot create exception " + className + ": " + e, e);
		}
	}

	/** A query condition value as text: strings as they are, whole numbers without ".0", objects/arrays as JSON. */
	private static String text(Object value, IJson json) {
		if (value == null) {
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Number) {
			BigDecimal d = new BigDecimal(value.toString()).stripTrailingZeros();
			return d.scale() <= 0 ? d.toBigInteger().toString() : d.toPlainString();
		}
		if (value instanceof Boolean) {
			return value.toString();
		}
		return json.toJson(value);
	}
}
