// Stand-in for the web platform's VO <-> grid converter.
package fendetor.framework.web.convert.pattern;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.web.ui.config.Area;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.grid.Grid;
import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.CircularlyAccessibleValueObject;
import nc.vo.pub.SuperVO;

/**
 * Converts value objects to grid rows and back. One row per VO, one cell per field: the value is
 * the attribute value (UF types and BigDecimal as their plain text), the row status is the VO
 * status, the row id is the VO's primary key (the row index when it has none). Rows back to VOs:
 * every cell value is set as the attribute of the same name (the VO converts it to its declared
 * type) and the row status becomes the VO status.
 */
public class GridConvertor {

	/** A grid of the given area code with one row per VO and one cell per attribute any VO has. */
	public Grid toGrid(String areacode, Object[] vos) {
		Grid grid = new Grid();
		grid.setModel(toModel(areacode, vos, attributeNames(vos), null));
		return grid;
	}

	// ---- shared by the card and grid operators of the stand-in platform ----

	/** The model of an area: rows for the non-null VOs, cells for the given names. */
	public static GridModel toModel(String areacode, Object[] vos, List<String> names, Map<String, Area.Item> items) {
		GridModel model = new GridModel();
		model.setAreacode(areacode);
		if (vos != null) {
			int index = 0;
			for (Object vo : vos) {
				if (vo != null) {
					model.addRow(toRow(vo, names, items, index++));
				}
			}
		}
		return model;
	}

	/** One row of a VO. The primary key gets a cell even when it is not among the names. */
	private static Row toRow(Object vo, List<String> names, Map<String, Area.Item> items, int index) {
		CircularlyAccessibleValueObject cvo = vo(vo);
		Row row = new Row();
		for (String name : names) {
			Cell cell = new Cell(cellValue(cvo.getAttributeValue(name)));
			Area.Item item = items == null ? null : items.get(name);
			if (item != null && item.getScale() != null) {
				cell.setScale(item.getScale().intValue());
			}
			row.addCell(name, cell);
		}
		String pk = null;
		if (cvo instanceof SuperVO) {
			SuperVO svo = (SuperVO) cvo;
			pk = svo.getPrimaryKey();
			String pkField = svo.getPKFieldName();
			if (pk != null && pkField != null && row.getCell(pkField) == null) {
				row.addCell(pkField, new Cell(pk));
			}
		}
		row.setRowid(pk != null && !pk.isEmpty() ? pk : String.valueOf(index));
		row.setStatus(VOStatus.valueOf(cvo.getStatus()));
		return row;
	}

	/** The cell value of an attribute value: UF types and BigDecimal become their text. */
	private static Object cellValue(Object v) {
		if (v == null || v instanceof String || v instanceof Integer || v instanceof Boolean) {
			return v;
		}
		if (v instanceof BigDecimal) {
			return ((BigDecimal) v).toPlainString();
		}
		if (v.getClass().getName().startsWith("nc.vo.pub.lang.")) {
			return v.toString();
		}
		return v;
	}

	/** Sets every cell of the row as an attribute of the VO, then the row status as its status. */
	public static void fillVO(CircularlyAccessibleValueObject vo, Row row) {
		for (Map.Entry<String, Cell> en : row.getValues().entrySet()) {
			Cell cell = en.getValue();
			vo.setAttributeValue(en.getKey(), cell == null ? null : cell.getValue());
		}
		vo.setStatus(row.getStatus().value());
	}

	/** VOs of the given class from the rows of a model, as an array of that class. */
	public static Object[] fromModel(Class<?> clazz, GridModel model) {
		List<Object> list = new ArrayList<>();
		if (model != null) {
			for (Row row : model.getListRows()) {
				CircularlyAccessibleValueObject vo = vo(newInstance(clazz));
				fillVO(vo, row);
				list.add(vo);
			}
		}
		return list.toArray((Object[]) Array.newInstance(clazz, list.size()));
	}

	/** Union of the attribute names of the VOs, in first-seen order. */
	public static List<String> attributeNames(Object[] vos) {
		Set<String> names = new LinkedHashSet<>();
		if (vos != null) {
			for (Object vo : vos) {
				if (vo != null) {
					for (String name : vo(vo).getAttributeNames()) {
						names.add(name);
					}
				}
			}
		}
		return new ArrayList<>(names);
	}

	/** The item attrcodes of an area, or null when the area lists no items. */
	public static List<String> itemNames(Area area) {
		if (area == null || area.getItems().isEmpty()) {
			return null;
		}
		List<String> names = new ArrayList<>();
		for (Area.Item item : area.getItems()) {
			if (item.getAttrcode() != null && !names.contains(item.getAttrcode())) {
				names.add(item.getAttrcode());
			}
		}
		return names;
	}

	/** The items of an area by attrcode. */
	public static Map<String, Area.Item> itemMap(Area area) {
		Map<String, Area.Item> map = new LinkedHashMap<>();
		if (area != null) {
			for (Area.Item item : area.getItems()) {
				if (item.getAttrcode() != null && !map.containsKey(item.getAttrcode())) {
					map.put(item.getAttrcode(), item);
				}
			}
		}
		return map;
	}

	/** Loads a VO class by name; null for a blank name. */
	public static Class<?> loadClass(String name) {
		if (name == null || name.trim().isEmpty()) {
			return null;
		}
		try {
			return Class.forName(name.trim(), true, Thread.currentThread().getContextClassLoader() != null
					? Thread.currentThread().getContextClassLoader() : GridConvertor.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new BusinessRuntimeException("VO class not found: " + name, e);
		}
	}

	/**
	 * True when the VO fits an area of the given class: an instance of it, or of a superclass of
	 * it (a null class fits everything).
	 */
	public static boolean matches(Class<?> clazz, Object vo) {
		return clazz == null || clazz.isInstance(vo) || vo.getClass().isAssignableFrom(clazz);
	}

	/** A new instance of a VO or aggregate class (public no-argument constructor). */
	public static Object newInstance(Class<?> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new BusinessRuntimeException("cannot create " + clazz.getName() + ": " + e, e);
		}
	}

	private static CircularlyAccessibleValueObject vo(Object vo) {
		if (!(vo instanceof CircularlyAccessibleValueObject)) {
			throw new BusinessRuntimeException("not a value object: " + vo.getClass().getName());
		}
		return (CircularlyAccessibleValueObject) vo;
	}
}
