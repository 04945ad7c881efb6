package fendetor.web.erm.action.loanmanage.jkbx;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.*;
import nc.vo.pub.BusinessException;
import org.junit.jupiter.api.*;
import stubs.host.Dispatcher;
import stubs.server.*;

class LoanJobsTest {
	static final String PG = "\"pagecode\":\"201102JCLF_card\"", B = "jk_busitem", S = "JK_SAVED_01";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	static String call(String cls, Object body) {
		try {
			return Dispatcher.dispatch(LoanJobsTest.class.getPackageName() + ".Loanmanage" + cls + "Action", body.toString(), "USER01", "GROUP01", "201102JCLF");
		} catch (Exception e) {
			return "ERR " + Dispatcher.messageOf(e);
		}
	}

	static JsonObject obj(String s) { return JsonParser.parseString(s).getAsJsonObject(); }

	static JsonObject view(String pk) { return obj(call("View", "{" + PG + ",\"openbillid\":\"" + pk + "\"}")); }

	static JsonObject card(String pk, String userjson) {
		JsonObject c = view(pk);
		c.addProperty("templetid", "TPL_201102JCLF_card");
		c.getAsJsonObject("head").addProperty("userjson", "{" + PG + userjson + "}");
		c.getAsJsonObject("bodys").add("er_bxcontrast", obj("{\"rows\":[]}"));
		return c;
	}

	static JsonArray rows(JsonObject c, String area) { return (area.equals("head") ? c.getAsJsonObject("head") : c.getAsJsonObject("bodys")).getAsJsonObject(area).getAsJsonArray("rows"); }

	static JsonObject cells(JsonObject c, String area, int i) { return rows(c, area).get(i).getAsJsonObject().getAsJsonObject("values"); }

	static String v(JsonObject c, String area, int i, String f) {
		JsonElement e = cells(c, area, i).getAsJsonObject(f).get("value");
		return e == null ? null : e.getAsString();
	}

	static String h(JsonObject c, String... fields) {
		StringBuilder s = new StringBuilder();
		for (String f : fields) s.append(s.length() > 0 ? "/" : "").append(v(c, "head", 0, f));
		return s.toString();
	}

	static void set(JsonObject c, String area, int i, String f, String value, String status) {
		cells(c, area, i).add(f, obj("{\"value\":\"" + value + "\"}"));
		rows(c, area).get(i).getAsJsonObject().addProperty("status", status);
	}

	static String uj(JsonObject c) { return c.get("userjson").getAsString(); }

	@Test
	void templet() {
		JsonObject a = obj(call("Templet", "{" + PG + "}")).getAsJsonObject("areas");
		assertTrue(a.get(B).toString().contains("{\"attrcode\":\"pk_org_v\",\"itemtype\":\"refer\",\"refcode\":\"finance\"}"));
		assertTrue(a.get("head").toString().contains("\"deptid_v\",\"itemtype\":\"refer\",\"refcode\":\"/uapbd/refer/org/DeptTreeRef/index.js\""));
		assertEquals("null", call("Templet", "{\"pagecode\":\"nope\"}"));
	}

	@Test
	void view() {
		JsonObject c = view(S);
		assertEquals(2, rows(c, B).size());
		assertEquals("1500.00/800", h(c, "ybje", "jkze"));
		assertEquals("{\"ZZBWB\":\"CURR_CNY\",\"RATECONTORL\":\"N\"}", uj(c));
		c = view("JK_SUBMIT_01");
		assertEquals("50000/null", h(c, "ybje", "jkze"));
		assertEquals("null", call("View", "{" + PG + ",\"openbillid\":\"NOPE\"}"));
	}

	@Test
	void saveNewThenViewAndSubmit() {
		JsonObject c = card(S, "");
		set(c, "head", 0, "pk_jkbx", "", "2");
		set(c, "head", 0, "djbh", "", "2");
		set(c, B, 0, "ybje", "300", "2");
		rows(c, B).remove(1);
		JsonObject s = obj(call("Save", c));
		String pk = v(s, "head", 0, "pk_jkbx");
		assertNotEquals(S, pk);
		assertEquals("JK202403010002/1/-1", h(s, "djbh", "djzt", "spzt"));
		assertNotEquals(S + "_B1", v(s, B, 0, "pk_busitem"));
		assertEquals("{\"reimmsg\":\"\"}", uj(s));
		c = card(pk, "");
		assertEquals("300.00", h(c, "ybje"));
		assertEquals("3", h(obj(call("Submit", c)).getAsJsonObject("bill"), "spzt"));
		assertEquals("3", h(view(pk), "spzt"));
	}

	@Test
	void saveReturnsOnlyDifferences() {
		JsonObject c = card(S, "");
		set(c, B, 0, "ybje", "1200", "1");
		JsonObject r = obj(call("Save", c));
		assertEquals(1, rows(r, B).size());
		assertEquals("1200.00/1700.00", v(r, B, 0, "bbje") + "/" + h(r, "ybje"));
	}

	static void use(Object service) {
		Services.override(IExpenseaccountService.class, service);
	}

	static class Throwing extends ExpenseaccountServiceImpl {
		final Exception ex;
		Throwing(Exception ex) { this.ex = ex; }
		@SuppressWarnings("unchecked")
		<E extends Exception> Object sneak() throws E { throw (E) ex; }
		@Override public JKBillVO saveJKBX(JKBillVO vo, RequestParam p) { return (JKBillVO) this.<RuntimeException>sneak(); }
		@Override public Object submitJKBX(JKBXVO vo, RequestParam p) { return this.<RuntimeException>sneak(); }
	}

	@Test
	void saveRefusesContrastAndAlarms() {
		JsonObject c = card(S, "");
		c.getAsJsonObject("bodys").add("er_bxcontrast", obj("{\"rows\":[{\"status\":\"2\",\"values\":{\"bxdjbh\":{\"value\":\"BX202403100001\"}}}]}"));
		assertEquals("ERR 0nccloud2011-0032BX202403100001", call("Save", c));
		c = card(S, "");
		use(new Throwing(new InvocationTargetException(new BugetAlarmBusinessException("over budget"))));
		assertEquals("{\"bugetAlarm\":\"over budget\"}", call("Save", c));
		use(new Throwing(new InvocationTargetException(new ErmException("loan limit"))));
		assertEquals("{\"jkAlarm\":\"loan limit\"}", call("Save", c));
	}

	@Test
	void submitCardBranchAndAlarms() {
		JsonObject c = card(S, "");
		use(new ExpenseaccountServiceImpl() {
			@Override public Object submitJKBX(JKBXVO vo, RequestParam p) throws BusinessException {
				p.setParameter("reimmsg", "checked");
				return ((Map<?, ?>) super.submitJKBX(vo, p)).get("billvo");
			}
		});
		JsonObject r = obj(call("Submit", c));
		assertEquals("{\"reimmsg\":\"checked\"}/3", uj(r) + "/" + h(r, "spzt"));
		use(new Throwing(new BugetAlarmBusinessException("over budget")));
		assertEquals("{\"bugetAlarm\":\"over budget\"}", call("Submit", c));
		use(new Throwing(new ErmException("loan limit")));
		assertEquals("{\"jkAlarm\":\"loan limit\"}", call("Submit", c));
	}

	static JsonObject edit(String pk, String area, String f, String value, String extra) {
		JsonObject c = card(pk, ",\"tableID\":\"" + area + "\",\"attrcode\":\"" + f + "\"" + extra);
		set(c, area, 0, f, value, area.equals("head") ? "0" : "1");
		return obj(call("ValueChange", c));
	}

	@Test
	void valueChangeOrgAndBorrower() {
		JsonObject r = edit(S, "head", "pk_org", "ORG02", "");
		assertEquals("ORG02_V/CURR_JPY/", h(r, "pk_org_v", "bzbm", "deptid"));
		assertEquals("48.00", v(r, B, 0, "groupbbje"));
		assertTrue(uj(r).contains("\"ZZBWB\":\"CURR_JPY\""));
		r = edit(S, "head", "jkbxr", "PSN02", "");
		assertEquals("DEPT02/ORG02/BANKSUB02", h(r, "deptid", "dwbm", "skyhzh"));
		assertEquals("PSN02", v(r, B, 1, "jkbxr"));
		assertEquals("{\"head\":{\"jkbxr\":[\"PSN02\"]}}", obj(uj(r)).get("crossrule").getAsString());
	}

	@Test
	void valueChangeAmountCurrencyAndReim() {
		JsonObject r = edit(S, B, "ybje", "2000", ",\"rowid\":\"JK_SAVED_01_B1\"");
		assertEquals("280.00", v(r, B, 0, "globalbbje"));
		assertEquals("2500.00/2500.00", h(r, "ybje", "yjye"));
		assertFalse(uj(r).contains("reimmsg"));
		r = edit(S, "head", "bzbm", "CURR_USD", "");
		assertEquals("7.10000000/10650.00", h(r, "bbhl", "bbje"));
		assertEquals("7100.00", v(r, B, 0, "bbje"));
		assertTrue(uj(r).contains("\"isBaseRateCategory\":true"));
		JsonObject u = obj(uj(edit("JK_FROMMA_01", B, "ybje", "5000", ",\"rowid\":\"JK_FROMMA_01_B1\",\"checkrule\":\"true\"")));
		assertEquals("Row 1: amount 5000 exceeds the usable amount 800 of its application.", u.get("reimmsg").getAsString());
		assertEquals("ybje", u.get("showitemkey").getAsString());
	}
}
