/*
 * Exercises the accrued expense template, view, save, submit and value-changed actions for app
 * 201102FYYT through the host dispatcher. A test fetches a card with view, turns it into a request
 * with card, edits head or body values through vals and sends it back. Results are read with the
 * same helpers, and v joins several values into one string for a single assertion. IAccruedService
 * can be replaced per test through Services.override, to force another submit reply shape or a
 * budget alarm. setUp resets both the database and the overrides.
 */
package fendetor.web.erm.action.erbudgetmg.accruedexpense;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fendetor.pubitf.erm.erbudgetmg.accrued.IAccruedService;
import nc.fendetor.dto.erm.erbudgetmg.accrued.FYYTBillVO;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.er.exception.BugetAlarmBusinessException;
import stubs.host.Dispatcher;
import stubs.server.AccruedServiceImpl;
import stubs.server.Db;
import stubs.server.Services;

class AccruedJobsTest {

	/**
	 * The userjson sent with save, submit and value-changed requests.
	 * budgetAlarmAndMissingPagecode shows that a save without the pagecode in it fails.
	 */
	private static final String UJ = "{\"pagecode\":\"201102FYYT_card\",\"appcode\":\"201102FYYT\"}";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	/**
	 * body can be a JsonObject or a String, since only toString is used. A JSON null reply, as for
	 * an unknown page or bill, is returned as Java null.
	 */
	private static JsonObject call(String action, Object body) {
		JsonElement e = JsonParser.parseString(Dispatcher.dispatch(AccruedJobsTest.class.getPackageName() + "." + action,
				body.toString(), "USER01", "GROUP01", "201102FYYT"));
		return e.isJsonNull() ? null : e.getAsJsonObject();
	}

	private static JsonObject view(String pk) {
		return call("AccruedViewAction", "{\"pagecode\":\"201102FYYT_card\",\"openbillid\":\"" + pk + "\"}");
	}

	/**
	 * View replies hold the body under "bodys" but save and submit read it under "body". So the
	 * area is moved and userjson is added. A missing bill makes view return null, and this throws.
	 */
	private static JsonObject card(String pk) {
		JsonObject v = view(pk);
		v.add("body", v.remove("bodys"));
		v.addProperty("userjson", UJ);
		return v;
	}

	/**
	 * Works on view replies and request cards alike by checking which body key is present.
	 */
	private static JsonArray rows(JsonObject c) {
		return c.getAsJsonObject(c.has("bodys") ? "bodys" : "body").getAsJsonObject("body_1bodys").getAsJsonArray("rows");
	}

	/**
	 * Any negative row reads the single head row, and Math.max turns the index into 0 for it.
	 * Otherwise the given body row is read.
	 */
	private static JsonObject vals(JsonObject c, int row) {
		JsonArray rows = row < 0 ? c.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows") : rows(c);
		return rows.get(Math.max(row, 0)).getAsJsonObject().getAsJsonObject("values");
	}

	/** Values in the head (row -1), a body row or userjson (row -2), joined by "|". */
	private static String v(JsonObject c, int row, String... keys) {
		// For row -2 the userjson string is parsed again for each key. Rows -1 and up read each
		// field's "value".
		StringJoiner j = new StringJoiner("|");
		for (String k : keys) {
			j.add(row < -1 ? JsonParser.parseString(c.get("userjson").getAsString()).getAsJsonObject().get(k).getAsString()
					: vals(c, row).getAsJsonObject(k).get("value").getAsString());
		}
		return j.toString();
	}

	@Test
	void templetGivesPageMeta() {
		JsonObject areas = call("AccruedTempletAction", "{\"pagecode\":\"201102FYYT_card\"}").getAsJsonObject("areas");
		assertEquals("form", areas.getAsJsonObject("head").get("moduletype").getAsString());
		assertTrue(areas.getAsJsonObject("body_1bodys").get("items").toString().contains("\"amount\""));
		assertNull(call("AccruedTempletAction", "{\"pagecode\":\"NO_PAGE\"}"));
	}

	@Test
	void viewGivesCard() {
		JsonObject c = view("AC_SUBMIT_01");
		assertEquals("Org Two", vals(c, -1).getAsJsonObject("pk_org").get("display").getAsString());
		// The head amount is 90000, body row 0 has amount 60000 and group_amount 2880.00, and
		// there are two body rows.
		assertEquals("90000|60000|2880.00|2", v(c, -1, "amount") + "|" + v(c, 0, "amount", "group_amount") + "|" + rows(c).size());
		assertEquals("N|CURR_JPY", v(c, -2, "RATECONTORL", "ZZBWB"));
		assertNull(view("NO_BILL"));
	}

	@Test
	void saveNewAndEditedBillThenViewAndSubmit() {
		JsonObject c = card("AC_SUBMIT_01");
		// Removing the key and bill number, and marking every row with status 2, turns the copy
		// into a new bill. Save then gives it new head and detail keys and a fresh bill number.
		vals(c, -1).remove("pk_accrued_bill");
		vals(c, -1).remove("billno");
		rows(c).forEach(r -> r.getAsJsonObject().addProperty("status", "2"));
		JsonObject saved = call("AccruedSaveAction", c);
		String pk = v(saved, -1, "pk_accrued_bill");
		assertTrue(v(saved, -1, "billno").startsWith("YT20240307"));
		assertEquals("1|-1", v(saved, -1, "billstatus", "apprstatus"));
		assertNotEquals("AC_SUBMIT_01_D1", v(saved, 0, "pk_accrued_detail"));
		c = card(pk);
		vals(c, 0).getAsJsonObject("amount").addProperty("value", "700");
		rows(c).get(0).getAsJsonObject().addProperty("status", "1");
		// A deep copy is needed so that setting status 2 on the appended row leaves row 1, which
		// stays in the array, unchanged.
		JsonObject added = rows(c).get(1).deepCopy().getAsJsonObject();
		added.addProperty("status", "2");
		rows(c).add(added);
		saved = call("AccruedSaveAction", c);
		assertEquals(pk, v(saved, -1, "pk_accrued_bill"));
		assertEquals(2, rows(saved).size());
		assertNotEquals(v(c, 1, "pk_accrued_detail"), v(saved, 1, "pk_accrued_detail"));
		// The head total is read from a new view, so it shows what save stored rather than what it
		// replied.
		assertEquals("60700", v(view(pk), -1, "amount"));
		assertEquals("3", v(call("AccruedSubmitAction", card(pk)).getAsJsonObject("bill"), -1, "apprstatus"));
	}

	@Test
	void submitGivesMapOrComparedCard() {
		// By default submit replies with a map that holds billvo and, under bill, the card.
		JsonObject r = call("AccruedSubmitAction", card("AC_SAVED_01"));
		assertEquals("AC_SAVED_01", r.getAsJsonObject("billvo").getAsJsonObject("parentVO").get("pk_accrued_bill").getAsString());
		assertEquals("3", v(r.getAsJsonObject("bill"), -1, "apprstatus"));
		// The reset returns AC_SAVED_01 to its saved state so it can be submitted again.
		Db.reset();
		// This override returns only billvo. The action then replies with the card itself, which
		// checks its other reply branch.
		Services.override(IAccruedService.class, new AccruedServiceImpl() {
			@Override
			public Object submit(FYYTBillVO vo, RequestParam param) throws Exception {
				return ((Map<?, ?>) super.submit(vo, param)).get("billvo");
			}
		});
		assertEquals("3", v(call("AccruedSubmitAction", card("AC_SAVED_01")), -1, "apprstatus"));
	}

	@Test
	void budgetAlarmAndMissingPagecode() {
		Services.override(IAccruedService.class, new AccruedServiceImpl() {
			@Override
			public FYYTBillVO save(FYYTBillVO vo, RequestParam param) throws Exception {
				// The alarm is nested two levels inside an InvocationTargetException. The save
				// action still reports its message in the reply's userjson under bugetAlarm.
				throw new InvocationTargetException(new Exception(new BugetAlarmBusinessException("over budget")));
			}
		});
		JsonObject c = card("AC_SAVED_01");
		assertEquals("over budget", v(call("AccruedSaveAction", c), -2, "bugetAlarm"));
		Services.clearOverrides();
		// A userjson without pagecode makes save throw. The count of 2 bills afterwards shows that
		// neither attempt stored a new bill.
		c.addProperty("userjson", "{\"appcode\":\"201102FYYT\"}");
		assertThrows(RuntimeException.class, () -> call("AccruedSaveAction", c));
		assertEquals(2, Db.query("select pk_accrued_bill from er_accrued_bill").size());
	}

	/**
	 * Writes the value into the card. A negative row gives a head event with newvalue; otherwise a
	 * body event names that row's rowid. The event is sent with attrcode, the card and userjson.
	 */
	private static JsonObject event(JsonObject c, String attr, String value, int row) {
		vals(c, row).getAsJsonObject(attr).addProperty("value", value);
		String nv = "{\"value\":\"" + value + "\"}";
		JsonObject e = JsonParser.parseString(row < 0 ? "{\"newvalue\":" + nv + "}" : "{\"changedrows\":[{\"rowid\":"
				+ rows(c).get(row).getAsJsonObject().get("rowid") + ",\"newvalue\":" + nv + "}]}").getAsJsonObject();
		e.add("card", c);
		e.addProperty("attrcode", attr);
		e.addProperty("userjson", UJ);
		return call("AccruedValueChangedAction", e);
	}

	@Test
	void valueChangedRecomputesCard() {
		JsonObject c = card("AC_SAVED_01");
		// The head gets the rate type RATETYPE01 before the currency is changed.
		vals(c, -1).add("zzhllx", JsonParser.parseString("{\"value\":\"RATETYPE01\"}"));
		JsonObject r = event(c, "pk_currtype", "CURR_JPY", -1);
		// After switching to CURR_JPY, the rate 0.048 turns the head amount 2000 into org amount
		// 96.00 (2000 × 0.048). Body row 0 becomes 58.00.
		assertEquals("0.04800000|2000|96.00|58.00", v(r, -1, "org_currinfo", "amount", "org_amount") + "|" + v(r, 0, "org_amount"));
		assertEquals("N|CURR_CNY|true", v(r, -2, "RATECONTORL", "ZZBWB", "isBaseRateCategory"));
		assertEquals("{\"head\":{}}", v(r, -2, "crossrule"));
		// 1234.6 entered in body row 1 is stored as 1235. The head total becomes 61235, which is
		// row 0's 60000 plus 1235.
		r = event(card("AC_SUBMIT_01"), "amount", "1234.6", 1);
		assertEquals("1235|59.00|61235|CURR_JPY", v(r, 1, "amount", "group_amount") + "|" + v(r, -1, "amount") + "|" + v(r, -2, "ZZBWB"));
		// A pk_org change with an empty card gives an empty object.
		assertEquals("{}", call("AccruedValueChangedAction", "{\"attrcode\":\"pk_org\",\"card\":{}}").toString());
	}
}
