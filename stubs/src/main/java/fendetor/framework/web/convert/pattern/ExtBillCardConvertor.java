// Stand-in for the web platform's aggregate VO <-> card converter.
package fendetor.framework.web.convert.pattern;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * Converts aggregate VOs (a head VO and body VOs) to cards and cards back to aggregate VOs.
 * Children are read with getChildrenVO() and, when the aggregate has it, getChildren(Class) for
 * each body class; they are written with setChildren(Class, VO[]) when the aggregate has it, else
 * with setChildrenVO. Which body area a child goes to: see TempletResource.
 */
public class ExtBillCardConvertor {

	/** One area to fill: code, VO class, field names (null = all attributes), items, tablecode. */
	private static final class Spec {
		final String code;
		final Class<?> clazz;
		final List<String> names;
		final Map<String, Area.Item> items;
		final String tablecode;

		Spec(String code, Class<?> clazz, List<String> names, Map<String, Area.Item> items, String tablecode) {
			this.code = code;
			this.clazz = clazz;
			this.names = names;
			this.items = items;
			this.tablecode = tablecode;
		}

		static Spec of(Area area) {
			return new Spec(area.getCode(), GridConvertor.loadClass(area.getClazz()), GridConvertor.itemNames(area),
					GridConvertor.itemMap(area), area.getTablecode());
		}

		GridModel model(List<Object> vos) {
			Object[] arr = vos.toArray();
			return GridConvertor.toModel(code, arr, names != null ? names : GridConvertor.attributeNames(arr), items);
		}
	}

	/**
	 * A card from the area descriptions: the head area gets the aggregate's head VO, each body
	 * area the children that fit it (bodies without rows are left out).
	 */
	public ExtBillCard toExtBillCard(Object billvo, CardAreaInfo[] infos) {
		ExtBillCard card = new ExtBillCard();
		List<Spec> bodies = new ArrayList<>();
		Spec head = null;
		if (infos != null) {
			for (CardAreaInfo info : infos) {
				Spec spec = new Spec(info.getAreacode(), info.getClazz(),
						info.getNames().isEmpty() ? null : info.getNames(), null, null);
				if (info.getPosition() == CardPosition.Head) {
					head = spec;
				} else {
					bodies.add(spec);
				}
			}
		}
		if (head != null) {
			card.setHead(form(head, head(billvo)));
		}
		for (Map.Entry<Spec, List<Object>> en : assign(bodies, billvo).entrySet()) {
			if (!en.getValue().isEmpty()) {
				Grid grid = new Grid();
				grid.setModel(en.getKey().model(en.getValue()));
				card.addBody(grid);
			}
		}
		return card;
	}

	// ---- shared by the card and grid operators of the stand-in platform ----

	/** The area of the card head: the first head form, else the area coded "head", else the first head area. */
	public static Area headArea(PageTemplet templet) {
		for (Area area : templet.getAllAreas()) {
			if (area.isForm() && area.isHead() && area.getRelationcode() == null) {
				return area;
			}
		}
		if (templet.getArea("head") != null) {
			return templet.getArea("head");
		}
		for (Area area : templet.getAllAreas()) {
			if (area.isHead() && area.getRelationcode() == null && !"search".equalsIgnoreCase(area.getModuletype())) {
				return area;
			}
		}
		return null;
	}

	/** The body table areas of a template (without relationcode), in template order. */
	public static List<Area> bodyAreas(PageTemplet templet) {
		List<Area> list = new ArrayList<>();
		for (Area area : templet.getAllAreas()) {
			if (area.isTable() && area.isBody() && area.getRelationcode() == null) {
				list.add(area);
			}
		}
		return list;
	}

	/** The model of the head area: one row for the aggregate's head VO (none without a head VO). */
	public static GridModel headModel(Area area, Object billvo) {
		Object head = head(billvo);
		List<Object> vos = new ArrayList<>();
		if (head != null) {
			vos.add(head);
		}
		return Spec.of(area).model(vos);
	}

	/** The models of the body areas (area code -> model, in area order, also those without rows). */
	public static Map<String, GridModel> bodyModels(List<Area> areas, Object billvo) {
		List<Spec> specs = new ArrayList<>();
		for (Area area : areas) {
			specs.add(Spec.of(area));
		}
		Map<String, GridModel> models = new LinkedHashMap<>();
		for (Map.Entry<Spec, List<Object>> en : assign(specs, billvo).entrySet()) {
			models.put(en.getKey().code, en.getKey().model(en.getValue()));
		}
		return models;
	}

	/** A card of the template: head form and the body grids that have rows. */
	public static ExtBillCard toExtBillCard(PageTemplet templet, Object billvo) {
		ExtBillCard card = new ExtBillCard();
		card.setPageid(templet.getPagecode());
		card.setTempletid(templet.getTempletid());
		Area head = headArea(templet);
		if (head != null) {
			Form form = new Form();
			form.setModel(headModel(head, billvo));
			card.setHead(form);
		}
		for (GridModel model : bodyModels(bodyAreas(templet), billvo).values()) {
			if (!model.getListRows().isEmpty()) {
				Grid grid = new Grid();
				grid.setModel(model);
				card.addBody(grid);
			}
		}
		return card;
	}

	/**
	 * The aggregate VO of a head form and body grids: the aggregate class is the template's
	 * billclazz, the head and body classes come from the form's/grid's userjson {"clazz": ...}
	 * or else from the template area of the same code. A head row that is unchanged counts as new without a primary key and as updated with one. Body VOs of a class
	 * with a tablecode attribute get their area's tablecode (the area code) when they have none.
	 */
	public static Object toBill(PageTemplet templet, Form head, Grid[] bodys) {
		Class<?> billClass = GridConvertor.loadClass(templet.getBillclazz());
		if (billClass == null) {
			throw new BusinessRuntimeException("page template " + templet.getPagecode() + " names no billclazz");
		}
		Object bill = GridConvertor.newInstance(billClass);
		if (head != null && head.getModel() != null && !head.getModel().getListRows().isEmpty()) {
			String areacode = head.getModel().getAreacode();
			Area area = areacode == null ? null : templet.getArea(areacode);
			if (area == null) {
				area = headArea(templet);
			}
			Class<?> headClass = voClass(head.getUserjson(), area, "head");
			Object[] vos = GridConvertor.fromModel(headClass, head.getModel());
			CircularlyAccessibleValueObject headVO = (CircularlyAccessibleValueObject) vos[0];
			if (headVO.getStatus() == VOStatus.Unchanged.value()) {
				String pk = headVO instanceof SuperVO ? ((SuperVO) headVO).getPrimaryKey() : null;
				headVO.setStatus(pk == null || pk.isEmpty() ? VOStatus.New.value() : VOStatus.Updated.value());
			}
			if (!(bill instanceof AggregatedValueObject)) {
				throw new BusinessRuntimeException(billClass.getName() + " is not an aggregated value object");
			}
			((AggregatedValueObject) bill).setParentVO(headVO);
		}
		Map<Class<?>, List<Object>> groups = new LinkedHashMap<>();
		if (bodys != null) {
			for (Grid grid : bodys) {
				if (grid == null || grid.getModel() == null) {
					continue;
				}
				String code = grid.getModel().getAreacode() != null ? grid.getModel().getAreacode() : grid.getPageid();
				Area area = code == null ? null : templet.getArea(code);
				Class<?> clazz = voClass(grid.getUserjson(), area, code);
				String tablecode = area != null && area.getTablecode() != null ? area.getTablecode() : code;
				for (Object vo : GridConvertor.fromModel(clazz, grid.getModel())) {
					CircularlyAccessibleValueObject cvo = (CircularlyAccessibleValueObject) vo;
					if (hasGetter(clazz, "getTablecode") && isBlank(cvo.getAttributeValue("tablecode"))) {
						cvo.setAttributeValue("tablecode", tablecode);
					}
					groups.computeIfAbsent(clazz, k -> new ArrayList<>()).add(vo);
				}
			}
		}
		setChildren(bill, groups);
		return bill;
	}

	// ---- internals ----

	private static Form form(Spec spec, Object headVO) {
		List<Object> vos = new ArrayList<>();
		if (headVO != null) {
			vos.add(headVO);
		}
		Form form = new Form();
		form.setModel(spec.model(vos));
		return form;
	}

	private static Object head(Object billvo) {
		if (billvo instanceof AggregatedValueObject) {
			return ((AggregatedValueObject) billvo).getParentVO();
		}
		if (billvo instanceof CircularlyAccessibleValueObject) {
			return billvo;
		}
		return null;
	}

	/** The children of the aggregate, each given to the body area it belongs to. */
	private static Map<Spec, List<Object>> assign(List<Spec> specs, Object billvo) {
		Map<Spec, List<Object>> result = new LinkedHashMap<>();
		for (Spec spec : specs) {
			result.put(spec, new ArrayList<>());
		}
		for (Object child : children(billvo, specs)) {
			Object tc = ((CircularlyAccessibleValueObject) child).getAttributeValue("tablecode");
			String tablecode = tc == null ? null : tc.toString();
			Spec target = null;
			for (Spec spec : specs) {
				if (GridConvertor.matches(spec.clazz, child) && tablecode != null && tablecode.equals(spec.code)) {
					target = spec;
					break;
				}
			}
			for (int i = 0; target == null && i < specs.size(); i++) {
				Spec spec = specs.get(i);
				if (GridConvertor.matches(spec.clazz, child) && tablecode != null && tablecode.equals(spec.tablecode)) {
					target = spec;
				}
			}
			for (int i = 0; target == null && i < specs.size(); i++) {
				Spec spec = specs.get(i);
				if (GridConvertor.matches(spec.clazz, child) && spec.tablecode == null) {
					target = spec;
				}
			}
			if (target != null) {
				result.get(target).add(child);
			}
		}
		return result;
	}

	/** getChildrenVO() plus getChildren(Class) of each area class, each child once. */
	private static List<Object> children(Object billvo, List<Spec> specs) {
		Map<Object, Boolean> seen = new IdentityHashMap<>();
		List<Object> list = new ArrayList<>();
		if (billvo instanceof AggregatedValueObject) {
			add(list, seen, ((AggregatedValueObject) billvo).getChildrenVO());
		}
		Method getChildren = method(billvo == null ? null : billvo.getClass(), "getChildren", 1);
		if (getChildren != null && getChildren.getParameterTypes()[0] == Class.class) {
			List<Class<?>> done = new ArrayList<>();
			for (Spec spec : specs) {
				if (spec.clazz != null && !done.contains(spec.clazz)) {
					done.add(spec.clazz);
					Object arr = invoke(getChildren, billvo, spec.clazz);
					if (arr instanceof Object[]) {
						add(list, seen, (Object[]) arr);
					}
				}
			}
		}
		return list;
	}

	private static void add(List<Object> list, Map<Object, Boolean> seen, Object[] vos) {
		if (vos != null) {
			for (Object vo : vos) {
				if (vo != null && seen.put(vo, Boolean.TRUE) == null) {
					list.add(vo);
				}
			}
		}
	}

	private static void setChildren(Object bill, Map<Class<?>, List<Object>> groups) {
		if (groups.isEmpty()) {
			return;
		}
		Method setChildren = method(bill.getClass(), "setChildren", 2);
		if (setChildren != null && setChildren.getParameterTypes()[0] == Class.class) {
			for (Map.Entry<Class<?>, List<Object>> en : groups.entrySet()) {
				invoke(setChildren, bill, en.getKey(), typed(en.getKey(), en.getValue()));
			}
			return;
		}
		if (!(bill instanceof AggregatedValueObject)) {
			throw new BusinessRuntimeException(bill.getClass().getName() + " is not an aggregated value object");
		}
		List<Object> all = new ArrayList<>();
		for (List<Object> vos : groups.values()) {
			all.addAll(vos);
		}
		Class<?> type = groups.size() == 1 ? groups.keySet().iterator().next() : CircularlyAccessibleValueObject.class;
		((AggregatedValueObject) bill).setChildrenVO((CircularlyAccessibleValueObject[]) typed(type, all));
	}

	private static Object[] typed(Class<?> type, List<Object> vos) {
		return vos.toArray((Object[]) Array.newInstance(type, vos.size()));
	}

	private static Class<?> voClass(String userjson, Area area, String code) {
		String name = null;
		if (userjson != null && !userjson.trim().isEmpty()) {
			try {
				JsonElement e = JsonParser.parseString(userjson);
				if (e.isJsonObject() && e.getAsJsonObject().has("clazz") && e.getAsJsonObject().get("clazz").isJsonPrimitive()) {
					name = e.getAsJsonObject().get("clazz").getAsString();
				}
			} catch (RuntimeException notJson) {
				name = null;
			}
		}
		if (isBlank(name) && area != null) {
			name = area.getClazz();
		}
		if (isBlank(name)) {
			throw new BusinessRuntimeException("no VO class for card area " + code);
		}
		return GridConvertor.loadClass(name);
	}

	private static boolean hasGetter(Class<?> clazz, String name) {
		try {
			clazz.getMethod(name);
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	private static Method method(Class<?> clazz, String name, int params) {
		if (clazz == null) {
			return null;
		}
		for (Method m : clazz.getMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == params) {
				return m;
			}
		}
		return null;
	}

	private static Object invoke(Method m, Object target, Object... args) {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			if (t instanceof RuntimeException) {
				throw (RuntimeException) t;
			}
			throw new BusinessRuntimeException(t.getMessage(), t);
		} catch (IllegalAccessException e) {
			throw new BusinessRuntimeException(e.getMessage(), e);
		}
	}

	private static boolean isBlank(Object v) {
		return v == null || v.toString().trim().isEmpty();
	}
}
