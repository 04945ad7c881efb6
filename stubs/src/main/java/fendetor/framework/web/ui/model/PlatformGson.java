// Stand-in helper: the web platform's JSON shapes of cells, rows, grids, forms and cards (Gson adapters).
package fendetor.framework.web.ui.model;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import fendetor.framework.core.model.entity.VOStatus;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.form.Form;
import fendetor.framework.web.ui.pattern.grid.Grid;

/**
 * Registers the JSON shapes of the page model on a GsonBuilder:
 * <pre>
 * Cell        {"value":..., "display":"...", "scale":2}          (absent fields omitted; no scale = -1)
 * Row         {"rowid":"...", "status":"0", "values":{"attr":Cell,...}}   (status 0 unchanged,
 *             1 updated, 2 new, 3 deleted)
 * GridModel   {"areacode":"...", "rows":[Row,...]}
 * Grid, Form  {"pageid":..., "templetid":..., "userjson":"...", "&lt;areacode&gt;": GridModel}
 * BillCard    {"pageid":..., "templetid":..., "userjson":..., "head": Form, "body": Grid}
 * ExtBillCard {"pageid":..., "templetid":..., "userjson":..., "head": Form,
 *              "bodys": {"&lt;areacode&gt;": GridModel,...}}
 * </pre>
 * Cell values are read as String, Integer (integral numbers that fit), BigDecimal (other
 * numbers), Boolean, or Map/List for nested JSON. Written values: strings, numbers and booleans as
 * they are, collections and maps as JSON, anything else (UF types) as its toString().
 */
public final class PlatformGson {

	private PlatformGson() {
	}

	/** Adds the adapters of Cell, Row, GridModel, Grid, Form, BillCard and ExtBillCard. */
	public static GsonBuilder register(GsonBuilder builder) {
		builder.registerTypeAdapter(Cell.class, new CellAdapter());
		builder.registerTypeAdapter(Row.class, new RowAdapter());
		builder.registerTypeAdapter(GridModel.class, new GridModelAdapter());
		builder.registerTypeAdapter(Grid.class, new GridAdapter());
		builder.registerTypeAdapter(Form.class, new FormAdapter());
		builder.registerTypeAdapter(BillCard.class, new BillCardAdapter());
		builder.registerTypeAdapter(ExtBillCard.class, new ExtBillCardAdapter());
		return builder;
	}

	private static final String PAGEID = "pageid";
	private static final String TEMPLETID = "templetid";
	private static final String USERJSON = "userjson";

	private static String string(JsonElement e) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			return e.getAsString();
		}
		return e.toString();
	}

	private static void put(JsonObject o, String key, String value) {
		if (value != null) {
			o.addProperty(key, value);
		}
	}

	private static Object readValue(JsonElement e, JsonDeserializationContext ctx) {
		if (e == null || e.isJsonNull()) {
			return null;
		}
		if (e.isJsonPrimitive()) {
			JsonPrimitive p = e.getAsJsonPrimitive();
			if (p.isBoolean()) {
				return Boolean.valueOf(p.getAsBoolean());
			}
			if (p.isNumber()) {
				BigDecimal d = p.getAsBigDecimal();
				String text = p.getAsString();
				if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
					try {
						return Integer.valueOf(d.intValueExact());
					} catch (ArithmeticException tooBig) {
						return d;
					}
				}
				return d;
			}
			return p.getAsString();
		}
		return ctx.deserialize(e, Object.class);
	}

	private static JsonElement writeValue(Object v, JsonSerializationContext ctx) {
		if (v == null) {
			return JsonNull.INSTANCE;
		}
		if (v instanceof String) {
			return new JsonPrimitive((String) v);
		}
		if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		}
		if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		}
		if (v instanceof Map || v instanceof Collection || v.getClass().isArray() || v instanceof JsonElement) {
			return ctx.serialize(v);
		}
		return new JsonPrimitive(v.toString());
	}

	static final class CellAdapter implements JsonSerializer<Cell>, JsonDeserializer<Cell> {
		@Override
		public JsonElement serialize(Cell cell, Type type, JsonSerializationContext ctx) {
			JsonObject o = new JsonObject();
			if (cell.getValue() != null) {
				o.add("value", writeValue(cell.getValue(), ctx));
			}
			put(o, "display", cell.getDisplay());
			if (cell.getScale() != -1) {
				o.addProperty("scale", Integer.valueOf(cell.getScale()));
			}
			return o;
		}

		@Override
		public Cell deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			Cell cell = new Cell();
			if (e == null || e.isJsonNull()) {
				return cell;
			}
			if (!e.isJsonObject()) {
				// a bare value stands for {"value": value}
				cell.setValue(readValue(e, ctx));
				return cell;
			}
			JsonObject o = e.getAsJsonObject();
			cell.setValue(readValue(o.get("value"), ctx));
			cell.setDisplay(string(o.get("display")));
			String scale = string(o.get("scale"));
			if (scale != null && !scale.trim().isEmpty()) {
				cell.setScale(new BigDecimal(scale.trim()).intValue());
			}
			return cell;
		}
	}

	static final class RowAdapter implements JsonSerializer<Row>, JsonDeserializer<Row> {
		@Override
		public JsonElement serialize(Row row, Type type, JsonSerializationContext ctx) {
			JsonObject o = new JsonObject();
			put(o, "rowid", row.getRowid());
			o.addProperty("status", String.valueOf(row.getStatus().value()));
			JsonObject values = new JsonObject();
			for (Map.Entry<String, Cell> en : row.getValues().entrySet()) {
				values.add(en.getKey(), en.getValue() == null ? JsonNull.INSTANCE : ctx.serialize(en.getValue(), Cell.class));
			}
			o.add("values", values);
			return o;
		}

		@Override
		public Row deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			Row row = new Row();
			if (e == null || !e.isJsonObject()) {
				return row;
			}
			JsonObject o = e.getAsJsonObject();
			row.setRowid(string(o.get("rowid")));
			String status = string(o.get("status"));
			if (status != null && !status.trim().isEmpty()) {
				row.setStatus(VOStatus.valueOf(new BigDecimal(status.trim()).intValue()));
			}
			JsonElement values = o.get("values");
			if (values != null && values.isJsonObject()) {
				for (Map.Entry<String, JsonElement> en : values.getAsJsonObject().entrySet()) {
					row.addCell(en.getKey(), (Cell) ctx.deserialize(en.getValue(), Cell.class));
				}
			}
			return row;
		}
	}

	static final class GridModelAdapter implements JsonSerializer<GridModel>, JsonDeserializer<GridModel> {
		@Override
		public JsonElement serialize(GridModel model, Type type, JsonSerializationContext ctx) {
			JsonObject o = new JsonObject();
			put(o, "areacode", model.getAreacode());
			JsonArray rows = new JsonArray();
			for (Row row : model.getListRows()) {
				rows.add(ctx.serialize(row, Row.class));
			}
			o.add("rows", rows);
			return o;
		}

		@Override
		public GridModel deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			GridModel model = new GridModel();
			if (e == null || !e.isJsonObject()) {
				return model;
			}
			JsonObject o = e.getAsJsonObject();
			model.setAreacode(string(o.get("areacode")));
			JsonElement rows = o.get("rows");
			if (rows != null && rows.isJsonArray()) {
				for (JsonElement r : rows.getAsJsonArray()) {
					model.addRow((Row) ctx.deserialize(r, Row.class));
				}
			}
			return model;
		}
	}

	/** An object with pageid, templetid and userjson (the ones not null). */
	private static JsonObject writeIds(String pageid, String templetid, String userjson) {
		JsonObject o = new JsonObject();
		put(o, PAGEID, pageid);
		put(o, TEMPLETID, templetid);
		put(o, USERJSON, userjson);
		return o;
	}

	/** Hands pageid, templetid and userjson of an object to the setters; the object, null for no object. */
	private static JsonObject readIds(JsonElement e, Consumer<String> pageid, Consumer<String> templetid,
			Consumer<String> userjson) {
		if (e == null || !e.isJsonObject()) {
			return null;
		}
		JsonObject o = e.getAsJsonObject();
		pageid.accept(string(o.get(PAGEID)));
		templetid.accept(string(o.get(TEMPLETID)));
		userjson.accept(string(o.get(USERJSON)));
		return o;
	}

	/** The object-valued entry of a key as the given type; null when there is none. */
	private static <T> T readObject(JsonObject o, String key, Class<T> type, JsonDeserializationContext ctx) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonObject() ? ctx.<T>deserialize(e, type) : null;
	}

	/** Writes pageid/templetid/userjson and the model under its area code ("model" without one). */
	private static JsonObject writeArea(String pageid, String templetid, String userjson, GridModel model,
			JsonSerializationContext ctx) {
		JsonObject o = writeIds(pageid, templetid, userjson);
		if (model != null && (model.getAreacode() != null || !model.getListRows().isEmpty())) {
			o.add(model.getAreacode() == null ? "model" : model.getAreacode(), ctx.serialize(model, GridModel.class));
		}
		return o;
	}

	/** The first object-valued entry other than pageid/templetid/userjson, as a model. */
	private static GridModel readAreaModel(JsonObject o, JsonDeserializationContext ctx) {
		for (Map.Entry<String, JsonElement> en : o.entrySet()) {
			String key = en.getKey();
			if (PAGEID.equals(key) || TEMPLETID.equals(key) || USERJSON.equals(key) || !en.getValue().isJsonObject()) {
				continue;
			}
			GridModel model = ctx.deserialize(en.getValue(), GridModel.class);
			if (model.getAreacode() == null && !"model".equals(key)) {
				model.setAreacode(key);
			}
			return model;
		}
		return new GridModel();
	}

	static final class GridAdapter implements JsonSerializer<Grid>, JsonDeserializer<Grid> {
		@Override
		public JsonElement serialize(Grid grid, Type type, JsonSerializationContext ctx) {
			return writeArea(grid.getPageid(), grid.getTempletid(), grid.getUserjson(), grid.getModel(), ctx);
		}

		@Override
		public Grid deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			Grid grid = new Grid();
			JsonObject o = readIds(e, grid::setPageid, grid::setTempletid, grid::setUserjson);
			if (o != null) {
				grid.setModel(readAreaModel(o, ctx));
			}
			return grid;
		}
	}

	static final class FormAdapter implements JsonSerializer<Form>, JsonDeserializer<Form> {
		@Override
		public JsonElement serialize(Form form, Type type, JsonSerializationContext ctx) {
			return writeArea(form.getPageid(), form.getTempletid(), form.getUserjson(), form.getModel(), ctx);
		}

		@Override
		public Form deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			Form form = new Form();
			JsonObject o = readIds(e, form::setPageid, form::setTempletid, form::setUserjson);
			if (o != null) {
				form.setModel(readAreaModel(o, ctx));
			}
			return form;
		}
	}

	static final class BillCardAdapter implements JsonSerializer<BillCard>, JsonDeserializer<BillCard> {
		@Override
		public JsonElement serialize(BillCard card, Type type, JsonSerializationContext ctx) {
			JsonObject o = writeIds(card.getPageid(), card.getTempletid(), card.getUserjson());
			if (card.getHead() != null) {
				o.add("head", ctx.serialize(card.getHead(), Form.class));
			}
			if (card.getBody() != null) {
				o.add("body", ctx.serialize(card.getBody(), Grid.class));
			}
			return o;
		}

		@Override
		public BillCard deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			BillCard card = new BillCard();
			JsonObject o = readIds(e, card::setPageid, card::setTempletid, card::setUserjson);
			if (o == null) {
				return card;
			}
			card.setHead(readObject(o, "head", Form.class, ctx));
			card.setBody(readObject(o, "body", Grid.class, ctx));
			return card;
		}
	}

	static final class ExtBillCardAdapter implements JsonSerializer<ExtBillCard>, JsonDeserializer<ExtBillCard> {
		@Override
		public JsonElement serialize(ExtBillCard card, Type type, JsonSerializationContext ctx) {
			JsonObject o = writeIds(card.getPageid(), card.getTempletid(), card.getUserjson());
			if (card.getHead() != null) {
				o.add("head", ctx.serialize(card.getHead(), Form.class));
			}
			JsonObject bodys = new JsonObject();
			for (Grid body : card.getAllBodys()) {
				GridModel model = body.getModel() == null ? new GridModel() : body.getModel();
				String code = model.getAreacode() != null ? model.getAreacode() : body.getPageid();
				bodys.add(code == null ? "model" : code, ctx.serialize(model, GridModel.class));
			}
			o.add("bodys", bodys);
			return o;
		}

		@Override
		public ExtBillCard deserialize(JsonElement e, Type type, JsonDeserializationContext ctx) {
			ExtBillCard card = new ExtBillCard();
			JsonObject o = readIds(e, card::setPageid, card::setTempletid, card::setUserjson);
			if (o == null) {
				return card;
			}
			card.setHead(readObject(o, "head", Form.class, ctx));
			JsonElement bodys = o.get("bodys");
			if (bodys != null && bodys.isJsonObject()) {
				for (Map.Entry<String, JsonElement> en : bodys.getAsJsonObject().entrySet()) {
					if (!en.getValue().isJsonObject()) {
						continue;
					}
					GridModel model = ctx.deserialize(en.getValue(), GridModel.class);
					if (model.getAreacode() == null) {
						model.setAreacode(en.getKey());
					}
					Grid grid = new Grid();
					grid.setModel(model);
					card.addBody(grid);
				}
			}
			return card;
		}
	}
}
