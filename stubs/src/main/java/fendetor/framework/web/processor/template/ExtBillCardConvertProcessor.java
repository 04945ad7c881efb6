// Stand-in for the web platform's card-to-bill converter (an extended bill card back to its aggregate VO).
package fendetor.framework.web.processor.template;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fendetor.framework.web.convert.pattern.GridConvertor;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.config.PageTemplet;
import fendetor.framework.web.ui.config.TempletQueryPara;
import fendetor.framework.web.ui.config.TempletResource;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.grid.Grid;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.ISuperVO;

/**
 * Converts a card through its page template (pageid = pagecode, templetid): the aggregate class is the template's
 * billclazz; the head form's rows become the head VO (the head area's class), each body grid's rows become VOs of its
 * area's class (or of the class named by the grid's userjson {"clazz": ...}); every cell is set as an attribute and the
 * row status as the VO status. A body row without a tablecode takes its area's tablecode (else the area code, so
 * that the card operator puts it back into the same area). Bodies go to the aggregate
 * with setChildren(Class, ISuperVO[]) when it has one, else the first body class with setChildrenVO and any other
 * class with the aggregate's setter taking an array of that class.
 */
public class ExtBillCardConvertProcessor {

	public Object fromExtBillCard(ExtBillCard card) {
		if (card == null) {
			return null;
		}
		TempletQueryPara para = new TempletQueryPara();
		para.setPagecode(card.getPageid());
		para.setTemplateid(card.getTempletid());
		PageTemplet templet = new TempletResource().query(para);
		if (templet == null || templet.getBillclazz() == null) {
			throw new BusinessRuntimeException("no bill class in the template of page " + card.getPageid());
		}
		AggregatedValueObject bill = (AggregatedValueObject) GridConvertor
				.newInstance(GridConvertor.loadClass(templet.getBillclazz()));

		if (card.getHead() != null && card.getHead().getModel() != null) {
			GridModel headModel = card.getHead().getModel();
			Area headArea = headArea(templet, headModel.getAreacode());
			Class<?> headClass = headArea == null ? null : GridConvertor.loadClass(headArea.getClazz());
			if (headClass == null) {
				throw new BusinessRuntimeException("no VO class for the head of page " + card.getPageid());
			}
			Object[] heads = GridConvertor.fromModel(headClass, headModel);
			if (heads.length > 0) {
				bill.setParentVO((CircularlyAccessibleValueObject) heads[0]);
			}
		}

		Map<Class<?>, List<Object>> bodies = new LinkedHashMap<>();
		for (Grid grid : card.getAllBodys()) {
			if (grid == null || grid.getModel() == null) {
				continue;
			}
			Area area = templet.getArea(grid.getModel().getAreacode());
			String className = area != null && area.getClazz() != null ? area.getClazz() : userjsonClazz(grid);
			Class<?> clazz = GridConvertor.loadClass(className);
			if (clazz == null) {
				throw new BusinessRuntimeException("no VO class for the body " + grid.getModel().getAreacode());
			}
			List<Object> list = bodies.computeIfAbsent(clazz, c -> new ArrayList<>());
			for (Object vo : GridConvertor.fromModel(clazz, grid.getModel())) {
				CircularlyAccessibleValueObject row = (CircularlyAccessibleValueObject) vo;
				if (area != null && row.getAttributeValue("tablecode") == null) {
					row.setAttributeValue("tablecode",
							area.getTablecode() != null ? area.getTablecode() : area.getCode());
				}
				list.add(vo);
			}
		}
		setBodies(bill, bodies);
		return bill;
	}

	private static Area headArea(PageTemplet templet, String areacode) {
		Area area = templet.getArea(areacode);
		if (area != null && area.getClazz() != null) {
			return area;
		}
		for (Area a : templet.getAllAreas()) {
			if (a.isHead() && a.isForm() && a.getClazz() != null) {
				return a;
			}
		}
		return null;
	}

	private static String userjsonClazz(Grid grid) {
		String userjson = grid.getUserjson();
		if (userjson == null || userjson.trim().isEmpty()) {
			return null;
		}
		try {
			Object clazz = new com.google.gson.Gson().fromJson(userjson, Map.class).get("clazz");
			return clazz == null ? null : clazz.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void setBodies(AggregatedValueObject bill, Map<Class<?>, List<Object>> bodies) {
		Method setChildren = method(bill.getClass(), "setChildren", Class.class, ISuperVO[].class);
		boolean first = true;
		for (Map.Entry<Class<?>, List<Object>> e : bodies.entrySet()) {
			Class<?> clazz = e.getKey();
			Object[] rows = e.getValue().toArray((Object[]) Array.newInstance(clazz, e.getValue().size()));
			if (setChildren != null && ISuperVO.class.isAssignableFrom(clazz)) {
				invoke(setChildren, bill, clazz, rows);
			} else if (first) {
				bill.setChildrenVO((CircularlyAccessibleValueObject[]) rows);
			} else {
				Method setter = arraySetter(bill.getClass(), clazz);
				if (setter != null) {
					invoke(setter, bill, rows);
				}
			}
			first = false;
		}
	}

	private static Method method(Class<?> type, String name, Class<?>... params) {
		try {
			return type.getMethod(name, params);
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	/** A public setter other than setChildrenVO whose one parameter is an array of exactly the class. */
	private static Method arraySetter(Class<?> type, Class<?> clazz) {
		for (Method m : type.getMethods()) {
			if (m.getName().startsWith("set") && !"setChildrenVO".equals(m.getName()) && m.getParameterCount() == 1
					&& m.getParameterTypes()[0].isArray() && m.getParameterTypes()[0].getComponentType() == clazz) {
				return m;
			}
		}
		return null;
	}

	private static void invoke(Method m, Object target, Object... args) {
		try {
			m.invoke(target, args);
		} catch (ReflectiveOperationException e) {
			throw new BusinessRuntimeException("cannot set the bodies with " + m + ": " + e, e);
		}
	}
}
