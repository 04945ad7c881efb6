// Stand-in for the platform's map-backed entity base class.
package nc.vo.pub;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

/**
 * Entity whose attribute values live in a map (attribute name = column name, lower case).
 * setAttributeValue converts a value to the type of the subclass's typed accessor for that
 * attribute (a String from a card, a BigDecimal or Double from the database or JSON, ...), so
 * getAttributeValue and the typed getters read the declared type. The attribute "status" is the
 * row status (an Integer), not a map entry.
 */
public class SuperVO extends CircularlyAccessibleValueObject implements ISuperVO, Cloneable {

	private static final long serialVersionUID = 1L;

	private static final String STATUS = "status";

	/** Declared attribute types per VO class, read from its typed getters and setters. */
	private static final Map<Class<?>, Map<String, Class<?>>> TYPES = new ConcurrentHashMap<>();

	protected LinkedHashMap<String, Object> values = new LinkedHashMap<>();

	/** Table the entity is stored in; subclasses with a table override it. */
	public String getTableName() {
		return null;
	}

	/** Primary key column; subclasses with a table override it. */
	public String getPKFieldName() {
		return null;
	}

	@Override
	public String[] getAttributeNames() {
		return values.keySet().toArray(new String[0]);
	}

	@Override
	public Object getAttributeValue(String name) {
		if (STATUS.equals(name)) {
			return Integer.valueOf(getStatus());
		}
		return values.get(name);
	}

	@Override
	public void setAttributeValue(String name, Object value) {
		if (STATUS.equals(name)) {
			Integer status = (Integer) convert(value, Integer.class);
			setStatus(status == null ? 0 : status.intValue());
			return;
		}
		values.put(name, convert(value, attributeType(name)));
	}

	@Override
	public String getPrimaryKey() {
		String pkField = getPKFieldName();
		return pkField == null ? null : getString(pkField);
	}

	public void setPrimaryKey(String pk) {
		String pkField = getPKFieldName();
		if (pkField != null) {
			setAttributeValue(pkField, pk);
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object clone() {
		try {
			SuperVO copy = (SuperVO) super.clone();
			copy.values = (LinkedHashMap<String, Object>) values.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * Declared type of an attribute, or null when the class has no typed accessor for it.
	 * Subclasses may override to declare attributes that are only read by name.
	 */
	protected Class<?> attributeType(String name) {
		return TYPES.computeIfAbsent(getClass(), SuperVO::readTypes).get(name);
	}

	protected String getString(String name) {
		return (String) convert(values.get(name), String.class);
	}

	protected Integer getInteger(String name) {
		return (Integer) convert(values.get(name), Integer.class);
	}

	protected UFDouble getUFDouble(String name) {
		return (UFDouble) convert(values.get(name), UFDouble.class);
	}

	protected UFDate getUFDate(String name) {
		return (UFDate) convert(values.get(name), UFDate.class);
	}

	protected UFBoolean getUFBoolean(String name) {
		return (UFBoolean) convert(values.get(name), UFBoolean.class);
	}

	/**
	 * Converts a stored or incoming value to the given type (String, Integer, UFDouble, UFDate,
	 * UFDateTime, UFBoolean). A null type or a value already of that type is returned as is;
	 * a blank string becomes null for the non-String types.
	 */
	protected static Object convert(Object value, Class<?> type) {
		if (value == null || type == null || type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			if (value instanceof Double || value instanceof Float) {
				return new BigDecimal(value.toString()).stripTrailingZeros().toPlainString();
			}
			if (value instanceof BigDecimal) {
				return ((BigDecimal) value).toPlainString();
			}
			if (value instanceof Boolean) {
				return UFBoolean.valueOf(((Boolean) value).booleanValue()).toString();
			}
			return value.toString();
		}
		if (value instanceof String && ((String) value).trim().isEmpty()) {
			return null;
		}
		if (type == Integer.class) {
			if (value instanceof Number) {
				return Integer.valueOf(((Number) value).intValue());
			}
			if (value instanceof UFDouble) {
				return Integer.valueOf(((UFDouble) value).intValue());
			}
			if (value instanceof Boolean) {
				return Integer.valueOf(((Boolean) value).booleanValue() ? 1 : 0);
			}
			return Integer.valueOf(new BigDecimal(value.toString().trim()).intValue());
		}
		if (type == UFDouble.class) {
			if (value instanceof BigDecimal) {
				return new UFDouble((BigDecimal) value);
			}
			return new UFDouble(value.toString());
		}
		if (type == UFDate.class) {
			if (value instanceof Date) {
				return new UFDate(((Date) value).getTime());
			}
			if (value instanceof Long) {
				return new UFDate(((Long) value).longValue());
			}
			return new UFDate(value.toString());
		}
		if (type == UFDateTime.class) {
			return new UFDateTime(value.toString());
		}
		if (type == UFBoolean.class) {
			if (value instanceof Boolean) {
				return UFBoolean.valueOf(((Boolean) value).booleanValue());
			}
			return UFBoolean.valueOf(value.toString());
		}
		return value;
	}

	private static Map<String, Class<?>> readTypes(Class<?> clazz) {
		Map<String, Class<?>> types = new HashMap<>();
		for (Class<?> c = clazz; c != null && c != SuperVO.class; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				int mod = m.getModifiers();
				String name = m.getName();
				if (!Modifier.isPublic(mod) || Modifier.isStatic(mod) || name.length() < 4) {
					continue;
				}
				Class<?> type = null;
				if (name.startsWith("get") && m.getParameterCount() == 0) {
					type = valueType(m.getReturnType());
				} else if (name.startsWith("set") && m.getParameterCount() == 1) {
					type = valueType(m.getParameterTypes()[0]);
				}
				if (type != null) {
					String attr = Character.toLowerCase(name.charAt(3)) + name.substring(4);
					if (name.startsWith("get") || !types.containsKey(attr)) {
						types.put(attr, type);
					}
				}
			}
		}
		return types;
	}

	private static Class<?> valueType(Class<?> t) {
		if (t == int.class) {
			return Integer.class;
		}
		if (t == String.class || t == Integer.class || t == UFDouble.class || t == UFDate.class
				|| t == UFDateTime.class || t == UFBoolean.class) {
			return t;
		}
		return null;
	}
}
