// Stand-in for the application server's database (an embedded H2 database with the schema and sample rows).
package stubs.server;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.h2.tools.RunScript;

import nc.vo.pub.BusinessRuntimeException;
import nc.vo.pub.SuperVO;
import nc.vo.pub.lang.UFDouble;

public final class Db {

	public static final String URL = "jdbc:h2:mem:erm;DB_CLOSE_DELAY=-1";

	private static final String SCHEMA = "/db/schema.sql";
	private static final String SAMPLE = "/db/sample-data.sql";
	private static final String[] SCHEMA_FILES = { "src/main/resources/db/schema.sql" };
	private static final String[] SAMPLE_FILES = { "stubs/src/main/resources/db/sample-data.sql" };

	private static final Object LOCK = new Object();
	private static volatile boolean loaded;
	/** Kept open so the in-memory database lives as long as the JVM. */
	private static Connection keeper;
	private static final Map<String, Set<String>> COLUMNS = new ConcurrentHashMap<>();
	private static final AtomicLong SEQ = new AtomicLong();

	private Db() {
	}

	/** A new connection to the (lazily created) database; the caller closes it. */
	public static Connection connection() {
		ensureLoaded();
		return open();
	}

	/** Drops everything and reloads schema and sample data. */
	public static void reset() {
		synchronized (LOCK) {
			try {
				if (keeper == null) {
					keeper = open();
				}
				try (Statement st = keeper.createStatement()) {
					st.execute("DROP ALL OBJECTS");
				}
				COLUMNS.clear();
				runScript(keeper, SCHEMA, SCHEMA_FILES);
				runScript(keeper, SAMPLE, SAMPLE_FILES);
				loaded = true;
			} catch (SQLException e) {
				throw wrap(e);
			}
		}
	}

	public static List<Map<String, Object>> query(String sql, Object... params) {
		try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			List<Map<String, Object>> rows = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					for (int i = 1; i <= n; i++) {
						row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
					}
					rows.add(row);
				}
			}
			return rows;
		} catch (SQLException e) {
			throw wrap(e, sql);
		}
	}

	public static int update(String sql, Object... params) {
		try (Connection c = connection(); PreparedStatement ps = c.prepareStatement(sql)) {
			bind(ps, params);
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw wrap(e, sql);
		}
	}

	public static <T extends SuperVO> List<T> queryVOs(Class<T> clazz, String where, Object... params) {
		String table = newInstance(clazz).getTableName();
		String sql = "select * from " + table + (where == null || where.trim().isEmpty() ? "" : " where " + where);
		List<T> result = new ArrayList<>();
		for (Map<String, Object> row : query(sql, params)) {
			result.add(toVO(clazz, row));
		}
		return result;
	}

	/** One row (as query returns it) turned into a VO: non-null values set, DECIMAL as UFDouble, status unchanged. */
	public static <T extends SuperVO> T toVO(Class<T> clazz, Map<String, Object> row) {
		T vo = newInstance(clazz);
		for (Map.Entry<String, Object> e : row.entrySet()) {
			Object v = e.getValue();
			if (v == null) {
				continue;
			}
			if (v instanceof BigDecimal) {
				v = new UFDouble(((BigDecimal) v).toPlainString());
			}
			vo.setAttributeValue(e.getKey(), v);
		}
		vo.setStatus(0);
		return vo;
	}

	/** Inserts the VO's attributes that the table has; assigns a key if the VO has none, and ts. */
	public static void insertVO(SuperVO vo) {
		String table = vo.getTableName();
		Set<String> cols = columns(table);
		String pkField = vo.getPKFieldName();
		if (pkField != null && vo.getPrimaryKey() == null) {
			vo.setPrimaryKey(newPk());
		}
		if (cols.contains("ts")) {
			vo.setAttributeValue("ts", now());
		}
		Map<String, Object> values = new LinkedHashMap<>();
		for (String name : attributeNames(vo)) {
			String col = name.toLowerCase(Locale.ROOT);
			if (cols.contains(col) && !values.containsKey(col)) {
				values.put(col, vo.getAttributeValue(name));
			}
		}
		if (cols.contains("dr") && values.get("dr") == null) {
			values.put("dr", 0);
		}
		StringBuilder sql = new StringBuilder("insert into ").append(table).append(" (");
		StringBuilder marks = new StringBuilder();
		for (String col : values.keySet()) {
			if (marks.length() > 0) {
				sql.append(", ");
				marks.append(", ");
			}
			sql.append(col);
			marks.append('?');
		}
		sql.append(") values (").append(marks).append(')');
		update(sql.toString(), values.values().toArray());
	}

	/** Updates the VO's attributes that the table has, by primary key; sets ts. */
	public static void updateVO(SuperVO vo) {
		String table = vo.getTableName();
		Set<String> cols = columns(table);
		String pkField = vo.getPKFieldName().toLowerCase(Locale.ROOT);
		if (cols.contains("ts")) {
			vo.setAttributeValue("ts", now());
		}
		Map<String, Object> values = new LinkedHashMap<>();
		for (String name : attributeNames(vo)) {
			String col = name.toLowerCase(Locale.ROOT);
			if (cols.contains(col) && !col.equals(pkField) && !values.containsKey(col)) {
				values.put(col, vo.getAttributeValue(name));
			}
		}
		if (values.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("update ").append(table).append(" set ");
		boolean first = true;
		for (String col : values.keySet()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(col).append(" = ?");
		}
		sql.append(" where ").append(pkField).append(" = ?");
		List<Object> params = new ArrayList<>(values.values());
		params.add(vo.getPrimaryKey());
		update(sql.toString(), params.toArray());
	}


	/** A unique 20-character key. */
	public static String newPk() {
		String pk = "PK" + Long.toString(System.currentTimeMillis(), 36).toUpperCase(Locale.ROOT)
				+ String.format("%010d", SEQ.incrementAndGet() % 10000000000L);
		return pk.length() > 20 ? pk.substring(pk.length() - 20) : pk;
	}

	/** The (lower-case) column names of a table; empty if the table does not exist. */
	public static Set<String> columns(String table) {
		ensureLoaded();
		return COLUMNS.computeIfAbsent(table.toLowerCase(Locale.ROOT), t -> {
			Set<String> cols = new LinkedHashSet<>();
			try (Connection c = open()) {
				DatabaseMetaData md = c.getMetaData();
				try (ResultSet rs = md.getColumns(null, null, t.toUpperCase(Locale.ROOT), null)) {
					while (rs.next()) {
						cols.add(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
					}
				}
			} catch (SQLException e) {
				throw wrap(e);
			}
			return cols;
		});
	}

	/** Current date-time as 'yyyy-MM-dd HH:mm:ss'. */
	public static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static void ensureLoaded() {
		if (!loaded) {
			synchronized (LOCK) {
				if (!loaded) {
					reset();
				}
			}
		}
	}

	private static Connection open() {
		try {
			return DriverManager.getConnection(URL, "sa", "");
		} catch (SQLException e) {
			throw wrap(e);
		}
	}

	private static void runScript(Connection c, String resource, String[] files) throws SQLException {
		try (InputStream in = open(resource, files)) {
			if (in == null) {
				throw new BusinessRuntimeException("database script not found: " + resource);
			}
			try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				RunScript.execute(c, r);
			}
		} catch (java.io.IOException e) {
			BusinessRuntimeException ex = new BusinessRuntimeException("cannot read " + resource);
			ex.initCause(e);
			throw ex;
		}
	}

	private static InputStream open(String resource, String[] files) throws java.io.IOException {
		InputStream in = Db.class.getResourceAsStream(resource);
		if (in != null) {
			return in;
		}
		for (String f : files) {
			Path p = Paths.get(f);
			if (Files.isRegularFile(p)) {
				return Files.newInputStream(p);
			}
		}
		return null;
	}

	private static void bind(PreparedStatement ps, Object[] params) throws SQLException {
		if (params == null) {
			return;
		}
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, toJdbc(params[i]));
		}
	}

	/** UFDouble → BigDecimal, other UF types → their string form, Boolean → 'Y'/'N'. */
	static Object toJdbc(Object v) {
		if (v == null) {
			return null;
		}
		if (v instanceof UFDouble) {
			return new BigDecimal(v.toString());
		}
		if (v instanceof Boolean) {
			return ((Boolean) v) ? "Y" : "N";
		}
		if (v.getClass().getName().startsWith("nc.vo.pub.lang.UF")) {
			return v.toString();
		}
		return v;
	}

	private static List<String> attributeNames(SuperVO vo) {
		Object names = vo.getAttributeNames();
		List<String> result = new ArrayList<>();
		if (names instanceof String[]) {
			result.addAll(Arrays.asList((String[]) names));
		} else if (names instanceof Collection) {
			for (Object o : (Collection<?>) names) {
				result.add(String.valueOf(o));
			}
		}
		return result;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			return clazz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			BusinessRuntimeException ex = new BusinessRuntimeException("cannot create " + clazz.getName());
			ex.initCause(e);
			throw ex;
		}
	}

	private static BusinessRuntimeException wrap(SQLException e) {
		return wrap(e, null);
	}

	private static BusinessRuntimeException wrap(SQLException e, String sql) {
		BusinessRuntimeException ex = new BusinessRuntimeException(
				e.getMessage() + (sql == null ? "" : " [" + sql + "]"));
		ex.initCause(e);
		return ex;
	}
}
