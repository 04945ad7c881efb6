// Stand-in for the web platform's JSON factory (Gson with the platform's adapters).
package fendetor.framework.web.json;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import fendetor.framework.core.json.IJson;
import fendetor.framework.web.ui.model.PlatformGson;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFBoolean;
import nc.vo.pub.lang.UFDate;
import nc.vo.pub.lang.UFDateTime;
import nc.vo.pub.lang.UFDouble;

/**
 * IJson over Gson. Untyped maps read numbers as Double, objects as Map and arrays as List (Gson's defaults). UF
 * values are written as their text; a SuperVO as the object of its attributes. The page model (cards, forms, grids,
 * rows, cells) uses the platform model's adapters.
 */
public final class JsonFactory {

	private JsonFactory() {
	}

	public static IJson create() {
		GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
		builder.registerTypeAdapter(UFDouble.class, new TextAdapter<>(s -> new UFDouble(s)));
		builder.registerTypeAdapter(UFDate.class, new TextAdapter<>(UFDate::new));
		builder.registerTypeAdapter(UFDateTime.class, new TextAdapter<>(UFDateTime::new));
		builder.registerTypeAdapter(UFBoolean.class, new TextAdapter<>(UFBoolean::valueOf));
		builder.registerTypeHierarchyAdapter(SuperVO.class, new SuperVOAdapter());
		// Platform model adapters (cards, forms, grids, rows, cells) of the web platform stand-in.
		PlatformGson.register(builder);
		return new GsonJson(builder.create());
	}

	private static final class GsonJson implements IJson {

		private final Gson gson;

		GsonJson(Gson gson) {
			this.gson = gson;
		}

		@Override
		public <T> T fromJson(String json, Class<T> clazz) {
			if (json == null || json.trim().isEmpty()) {
				return null;
			}
			return gson.fromJson(json, clazz);
		}

		@Override
		public String toJson(Object object) {
			return gson.toJson(object);
		}
	}

	/** A value written as its text and read back from text (or a number's text). */
	private static final class TextAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

		private final java.util.function.Function<String, T> parse;

		TextAdapter(java.util.function.Function<String, T> parse) {
			this.parse = parse;
		}

		@Override
		public JsonElement serialize(T src, Type type, JsonSerializationContext ctx) {
			return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.toString());
		}

		@Override
		public T deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			String text = json.getAsString();
			return text.isEmpty() ? null : parse.apply(text);
		}
	}

	/** A VO as {"attribute": value, ...}; read back into a new instance of the target class. */
	private static final class SuperVOAdapter implements JsonSerializer<SuperVO>, JsonDeserializer<SuperVO> {

		@Override
		public JsonElement serialize(SuperVO vo, Type type, JsonSerializationContext ctx) {
			JsonObject obj = new JsonObject();
			for (String name : vo.getAttributeNames()) {
				Object value = vo.getAttributeValue(name);
				if (value != null) {
					obj.add(name, ctx.serialize(value));
				}
			}
			return obj;
		}

		@Override
		public SuperVO deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
			if (json == null || json.isJsonNull()) {
				return null;
			}
			if (!(type instanceof Class) || !json.isJsonObject()) {
				throw new JsonParseException("cannot read " + type + " from " + json);
			}
			SuperVO vo;
			try {
				vo = (SuperVO) ((Class<?>) type).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new JsonParseException("cannot create " + type, e);
			}
			for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
				JsonElement v = e.getValue();
				Object value;
				if (v.isJsonNull()) {
					continue;
				} else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
					value = new BigDecimal(v.getAsString());
				} else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
					value = UFBoolean.valueOf(v.getAsBoolean());
				} else if (v.isJsonPrimitive()) {
					value = v.getAsString();
				} else {
					value = ctx.deserialize(v, Object.class);
				}
				vo.setAttributeValue(e.getKey(), value);
			}
			return vo;
		}
	}
}
