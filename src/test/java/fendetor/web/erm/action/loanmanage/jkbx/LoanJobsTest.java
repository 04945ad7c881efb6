/*
 * Drives the loan-bill card actions (Templet, View, Save, Submit and ValueChange) through the stub
 * Dispatcher and checks the JSON each action returns. The helpers get a card from View, edit cells
 * in it, send it back, and read head or body values out of the reply. setUp resets the Db and the
 * service overrides before each test, so bills that one test saves or submits and services that it
 * swaps through use() do not carry into the next test. Throwing and anonymous services stand in
 * for IExpenseaccountService to force alarm exceptions or change what submit returns.
 */
package fendetor.web.erm.action.loanmanage.jkbx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import nc.fendetor.dto.erm.expenseaccount.JKBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.er.exception.ErmException;
import nc.vo.pub.BusinessException;
import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.ExpenseaccountServiceImpl;
import stubs.server.Services;

class LoanJobsTest {

	/**
	 * A key/value fragment, not a whole object: callers wrap it in braces and may append more
	 * fragments, as card() does for userjson.
	 */
	private static final String PAGECODE = "\"pagecode\":\"201102JCLF_card\"";
	private static final String BUSITEM = "jk_busitem";
	private static final String SAVED_BILL = "JK_SAVED_01";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	/**
	 * For action "Save" the class is fendetor.web.erm.action.loanmanage.jkbx.LoanmanageSaveAction;
	 * body.toString() serves both String bodies and JsonObject cards.
	 */
	static String call(String action, Object body) {
		try {
			return Dispatcher.dispatch(LoanJobsTest.class.getPackageName() + ".Loanmanage" + action + "Action", body.toString(), "USER01", "GROUP01", "201102JCLF");
		} catch (Exception exception) {
			// Failures come back as text instead of being thrown, so tests compare an expected
			// "ERR ..." string directly.
			return "ERR " + Dispatcher.messageOf(exception);
		}
	}

	static JsonObject obj(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	static JsonObject view(String pk) {
		return obj(call("View", "{" + PAGECODE + ",\"openbillid\":\"" + pk + "\"}"));
	}

	/**
	 * Starts from the View reply, adds a templet id, puts PAGECODE plus the extra fragment into
	 * the head's userjson, and empties the contrast body; edit() passes tableID, attrcode and
	 * extras through userjson.
	 */
	static JsonObject card(String pk, String userjson) {
		JsonObject card = view(pk);
		card.addProperty("templetid", "TPL_201102JCLF_card");
		card.getAsJsonObject("head").addProperty("userjson", "{" + PAGECODE + userjson + "}");
		card.getAsJsonObject("bodys").add("er_bxcontrast", obj("{\"rows\":[]}"));
		return card;
	}

	/**
	 * The head area sits under head.head.rows, while each body sits under bodys.<area>.rows.
	 */
	static JsonArray rows(JsonObject card, String area) {
		return (area.equals("head") ? card.getAsJsonObject("head") : card.getAsJsonObject("bodys")).getAsJsonObject(area).getAsJsonArray("rows");
	}

	static JsonObject cells(JsonObject card, String area, int row) {
		return rows(card, area).get(row).getAsJsonObject().getAsJsonObject("values");
	}

	static String value(JsonObject card, String area, int row, String field) {
		JsonElement element = cells(card, area, row).getAsJsonObject(field).get("value");
		// A cell without a value key reads as null, which headValues prints as "null", as in
		// "50000/null".
		return element == null ? null : element.getAsString();
	}

	static String headValues(JsonObject card, String... fields) {
		StringBuilder joined = new StringBuilder();
		for (String field : fields) {
			// Fields are joined with "/", so ybje 1500.00 and jkze 800 give "1500.00/800".
			joined.append(joined.length() > 0 ? "/" : "").append(value(card, "head", 0, field));
		}
		return joined.toString();
	}

	static void set(JsonObject card, String area, int row, String field, String value, String status) {
		// Replaces the whole cell with one holding only the value, and sets the status string that
		// is sent with the row.
		cells(card, area, row).add(field, obj("{\"value\":\"" + value + "\"}"));
		rows(card, area).get(row).getAsJsonObject().addProperty("status", status);
	}

	static String userjson(JsonObject card) {
		// Reads userjson from the top of a reply card, not from the head property that card()
		// fills.
		return card.get("userjson").getAsString();
	}

	@Test
	void templet() {
		JsonObject areas = obj(call("Templet", "{" + PAGECODE + "}")).getAsJsonObject("areas");
		assertTrue(areas.get(BUSITEM).toString().contains("{\"attrcode\":\"pk_org_v\",\"itemtype\":\"refer\",\"refcode\":\"finance\"}"));
		assertTrue(areas.get("head").toString().contains("\"deptid_v\",\"itemtype\":\"refer\",\"refcode\":\"/uapbd/refer/org/DeptTreeRef/index.js\""));
		// An unknown page code gives the JSON text null rather than an error.
		assertEquals("null", call("Templet", "{\"pagecode\":\"nope\"}"));
	}

	@Test
	void view() {
		JsonObject card = view(SAVED_BILL);
		assertEquals(2, rows(card, BUSITEM).size());
		assertEquals("1500.00/800", headValues(card, "ybje", "jkze"));
		assertEquals("{\"ZZBWB\":\"CURR_CNY\",\"RATECONTORL\":\"N\"}", userjson(card));
		card = view("JK_SUBMIT_01");
		assertEquals("50000/null", headValues(card, "ybje", "jkze"));
		assertEquals("null", call("View", "{" + PAGECODE + ",\"openbillid\":\"NOPE\"}"));
	}

	@Test
	void saveNewThenViewAndSubmit() {
		// Blanking pk_jkbx and djbh with status "2" and keeping only the 300 row, the test expects
		// a new pk, a new body pk, djzt 1 and spzt -1, and a header total of 300.00 when the bill
		// is viewed again.
		JsonObject card = card(SAVED_BILL, "");
		set(card, "head", 0, "pk_jkbx", "", "2");
		set(card, "head", 0, "djbh", "", "2");
		set(card, BUSITEM, 0, "ybje", "300", "2");
		rows(card, BUSITEM).remove(1);
		JsonObject saved = obj(call("Save", card));
		String pk = value(saved, "head", 0, "pk_jkbx");
		assertNotEquals(SAVED_BILL, pk);
		assertEquals("JK202403010002/1/-1", headValues(saved, "djbh", "djzt", "spzt"));
		assertNotEquals(SAVED_BILL + "_B1", value(saved, BUSITEM, 0, "pk_busitem"));
		assertEquals("{\"reimmsg\":\"\"}", userjson(saved));
		card = card(pk, "");
		assertEquals("300.00", headValues(card, "ybje"));
		assertEquals("3", headValues(obj(call("Submit", card)).getAsJsonObject("bill"), "spzt"));
		// Viewing the bill again shows that the submit state 3 was stored, not only returned.
		assertEquals("3", headValues(view(pk), "spzt"));
	}

	@Test
	void saveReturnsOnlyDifferences() {
		JsonObject card = card(SAVED_BILL, "");
		set(card, BUSITEM, 0, "ybje", "1200", "1");
		JsonObject result = obj(call("Save", card));
		assertEquals(1, rows(result, BUSITEM).size());
		assertEquals("1200.00/1700.00", value(result, BUSITEM, 0, "bbje") + "/" + headValues(result, "ybje"));
	}

	static void use(Object service) {
		// Lasts only until the next setUp clears the overrides.
		Services.override(IExpenseaccountService.class, service);
	}

	/**
	 * Makes save and submit throw the given exception, including checked ones such as
	 * InvocationTargetException that these signatures do not declare.
	 */
	static class Throwing extends ExpenseaccountServiceImpl {
		final Exception exception;

		Throwing(Exception exception) {
			this.exception = exception;
		}

		@SuppressWarnings("unchecked")
		<E extends Exception> Object sneak() throws E {
			throw (E) exception;
		}

		@Override
		public JKBillVO saveJKBX(JKBillVO vo, RequestParam param) {
			// The cast to JKBillVO never runs, because sneak always throws.
			return (JKBillVO) this.<RuntimeException>sneak();
		}

		@Override
		public Object submitJKBX(JKBXVO vo, RequestParam param) {
			return this.<RuntimeException>sneak();
		}
	}

	@Test
	void saveRefusesContrastAndAlarms() {
		JsonObject card = card(SAVED_BILL, "");
		card.getAsJsonObject("bodys").add("er_bxcontrast", obj("{\"rows\":[{\"status\":\"2\",\"values\":{\"bxdjbh\":{\"value\":\"BX202403100001\"}}}]}"));
		// The expected error ends with the contrast row's bill number.
		assertEquals("ERR 0nccloud2011-0032BX202403100001", call("Save", card));
		card = card(SAVED_BILL, "");
		// The test expects a budget alarm wrapped in InvocationTargetException to still yield
		// bugetAlarm JSON rather than an error.
		use(new Throwing(new InvocationTargetException(new BugetAlarmBusinessException("over budget"))));
		assertEquals("{\"bugetAlarm\":\"over budget\"}", call("Save", card));
		use(new Throwing(new InvocationTargetException(new ErmException("loan limit"))));
		assertEquals("{\"jkAlarm\":\"loan limit\"}", call("Save", card));
	}

	@Test
	void submitCardBranchAndAlarms() {
		JsonObject card = card(SAVED_BILL, "");
		// Sets reimmsg on the parameter and returns only the billvo entry of the map that super
		// returns, so Submit receives a bill instead of the map.
		use(new ExpenseaccountServiceImpl() {
			@Override
			public Object submitJKBX(JKBXVO vo, RequestParam param) throws BusinessException {
				param.setParameter("reimmsg", "checked");
				return ((Map<?, ?>) super.submitJKBX(vo, param)).get("billvo");
			}
		});
		JsonObject result = obj(call("Submit", card));
		assertEquals("{\"reimmsg\":\"checked\"}/3", userjson(result) + "/" + headValues(result, "spzt"));
		// Unlike the save case, these alarms are thrown unwrapped.
		use(new Throwing(new BugetAlarmBusinessException("over budget")));
		assertEquals("{\"bugetAlarm\":\"over budget\"}", call("Submit", card));
		use(new Throwing(new ErmException("loan limit")));
		assertEquals("{\"jkAlarm\":\"loan limit\"}", call("Submit", card));
	}

	static JsonObject edit(String pk, String area, String field, String value, String extra) {
		// The head row gets status "0" and body rows get "1"; tableID, attrcode and any extra such
		// as rowid or checkrule reach the action through userjson.
		JsonObject card = card(pk, ",\"tableID\":\"" + area + "\",\"attrcode\":\"" + field + "\"" + extra);
		set(card, area, 0, field, value, area.equals("head") ? "0" : "1");
		return obj(call("ValueChange", card));
	}

	@Test
	void valueChangeOrgAndBorrower() {
		JsonObject result = edit(SAVED_BILL, "head", "pk_org", "ORG02", "");
		// The expected deptid is an empty string, not null, so the department is cleared.
		assertEquals("ORG02_V/CURR_JPY/", headValues(result, "pk_org_v", "bzbm", "deptid"));
		assertEquals("48.00", value(result, BUSITEM, 0, "groupbbje"));
		assertTrue(userjson(result).contains("\"ZZBWB\":\"CURR_JPY\""));
		result = edit(SAVED_BILL, "head", "jkbxr", "PSN02", "");
		assertEquals("DEPT02/ORG02/BANKSUB02", headValues(result, "deptid", "dwbm", "skyhzh"));
		assertEquals("PSN02", value(result, BUSITEM, 1, "jkbxr"));
		// crossrule is itself a JSON string nested inside userjson.
		assertEquals("{\"head\":{\"jkbxr\":[\"PSN02\"]}}", obj(userjson(result)).get("crossrule").getAsString());
	}

	@Test
	void valueChangeAmountCurrencyAndReim() {
		JsonObject result = edit(SAVED_BILL, BUSITEM, "ybje", "2000", ",\"rowid\":\"JK_SAVED_01_B1\"");
		assertEquals("280.00", value(result, BUSITEM, 0, "globalbbje"));
		assertEquals("2500.00/2500.00", headValues(result, "ybje", "yjye"));
		// Without checkrule in userjson, no reimmsg is expected.
		assertFalse(userjson(result).contains("reimmsg"));
		result = edit(SAVED_BILL, "head", "bzbm", "CURR_USD", "");
		// Rate 7.1 kept to eight decimals: the head 1500 × 7.1 = 10650.00 and row 0's 1000 × 7.1 =
		// 7100.00.
		assertEquals("7.10000000/10650.00", headValues(result, "bbhl", "bbje"));
		assertEquals("7100.00", value(result, BUSITEM, 0, "bbje"));
		assertTrue(userjson(result).contains("\"isBaseRateCategory\":true"));
		JsonObject reim = obj(userjson(edit("JK_FROMMA_01", BUSITEM, "ybje", "5000", ",\"rowid\":\"JK_FROMMA_01_B1\",\"checkrule\":\"true\"")));
		// With checkrule true, 5000 against an application balance of 800 yields reimmsg and
		// showitemkey.
		assertEquals("Row 1: amount 5000 exceeds the usable amount 800 of its application.", reim.get("reimmsg").getAsString());
		assertEquals("ybje", reim.get("showitemkey").getAsString());
	}
}
