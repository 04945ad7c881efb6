/*
 * Drives the bill-management web actions through a stub dispatcher over an in-memory database,
 * sending JSON bodies as a chosen user and checking the JSON answers: listing bills, submitting,
 * recalling, linking adjustment bills to their associated bills, and listing a user's trade types.
 * Answers' grid models are read as maps of row id to cell values. Status changes are checked
 * twice, in the returned grid or card and in the stored column by direct SQL. Some tests swap the
 * expense-account service for a subclass to reach the submit action's non-card and
 * budget-exception branches.
 */
package fendetor.web.erm.action.billmanage;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.er.exception.BugetAlarmBusinessException;
import nc.vo.er.exception.BugetControlBusinessException;
import nc.vo.er.exception.ProjBudgetAlarmBusinessException;
import nc.vo.pub.BusinessException;
import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.ExpenseaccountServiceImpl;
import stubs.server.Services;

class BillManageJobsTest {

	@BeforeEach
	void setUp() {
		// The seeds are restored before each test because submit and recall change stored statuses
		// that later tests expect unchanged.
		Db.reset();
		// Service overrides from an earlier test would otherwise still steer this test's calls.
		Services.clearOverrides();
	}

	private static JsonElement call(String action, String body, String user) {
		// Every call runs with the same group and app code; the answer text is parsed as it comes,
		// so it may be JSON null.
		return JsonParser.parseString(Dispatcher.dispatch("fendetor.web.erm.action.billmanage." + action, body, user,
				"GROUP01", "201104DJGL"));
	}

	private static String fails(String action, String body) {
		// Runs as USER01, requires the action to throw, and returns the message the dispatcher
		// extracts, so tests compare message codes or texts.
		return Dispatcher.messageOf(assertThrows(RuntimeException.class, () -> call(action, body, "USER01")));
	}

	/** Rows of a grid model, keyed by row id: attribute → cell. */
	private static Map<String, JsonObject> rows(JsonObject model) {
		Map<String, JsonObject> m = new HashMap<>();
		// Rows are keyed by their "rowid"; two rows with the same id would leave only the later
		// one.
		model.getAsJsonArray("rows").forEach(r -> m.put(r.getAsJsonObject().get("rowid").getAsString(),
				r.getAsJsonObject().getAsJsonObject("values")));
		return m;
	}

	private static String cell(JsonObject values, String attr, String part) {
		// A missing part gives null, which tests use to assert "no display"; a missing attribute
		// makes getAsJsonObject return null and this line throw.
		JsonElement e = values.getAsJsonObject(attr).get(part);
		return e == null ? null : e.getAsString();
	}

	private static int status(String table, String pkField, String statusField, String pk) {
		// Table and column names are concatenated from the tests' own literals, only the key is
		// bound; get(0) throws when no row has that key.
		return ((Number) Db.query("select " + statusField + " s from " + table + " where " + pkField + " = ?", pk).get(0)
				.get("s")).intValue();
	}

	@Test
	void billQueryListsMatchingHeadersWithDigitsAndApprover() {
		// Restricts the bill types to 263X and 264X and runs as USER02; only the two submitted
		// seeds are expected back.
		JsonObject r = call("BillQueryAction", "{\"querycondition\":{\"conditions\":[{\"field\":\"pk_billtype\","
				+ "\"oprtype\":\"in\",\"value\":{\"firstvalue\":\"263X,264X\"}}]},\"pageInfo\":{\"pageIndex\":0,\"pageSize\":10}}",
				"USER02").getAsJsonObject();
		assertEquals(10, r.getAsJsonObject("pageInfo").get("pageSize").getAsInt());
		JsonObject data = r.getAsJsonObject("data");
		// The list answer carries a page id of its own, not the app code passed by call.
		assertEquals("201104DJCX_LIST", data.get("pageid").getAsString());
		Map<String, JsonObject> rows = rows(data.getAsJsonObject("list"));
		assertEquals(Set.of("JK_SUBMIT_01", "BX_SUBMIT_01"), rows.keySet());
		JsonObject jk = rows.get("JK_SUBMIT_01");
		assertEquals("0", cell(jk, "ybje", "scale")); // JPY has no decimals
		assertEquals("Li Si", cell(jk, "approver", "display"));
	}

	@Test
	void billQueryDjztDisplayPerBranchAndErrors() {
		// An empty conditions array is accepted and lists every kind of seeded bill.
		JsonObject r = call("BillQueryAction", "{\"querycondition\":{\"conditions\":[]},\"pageInfo\":{\"pageIndex\":0,"
				+ "\"pageSize\":20}}", "USER01").getAsJsonObject();
		Map<String, JsonObject> rows = rows(r.getAsJsonObject("data").getAsJsonObject("list"));
		assertEquals("2", cell(rows.get("JK_SAVED_01"), "ybje", "scale"));
		// The djzt display differs per bill: none for a saved loan, one message code for a loan
		// made from an application, another for the adjustment reimbursement and the effective
		// application.
		assertNull(cell(rows.get("JK_SAVED_01"), "djzt", "display"));
		assertEquals("020110012billmanage-0001", cell(rows.get("JK_FROMMA_01"), "djzt", "display"));
		assertEquals("020110012billmanage-0000", cell(rows.get("BX_ADJUST_01"), "djzt", "display")); // 264a
		assertEquals("020110012billmanage-0000", cell(rows.get("MA_EFFECT_01"), "djzt", "display")); // 261X
		assertNull(cell(rows.get("MA_EFFECT_01"), "approver", "display")); // approved: no current approver

		// A query that matches nothing answers JSON null, not an empty grid.
		assertTrue(call("BillQueryAction", "{\"querycondition\":{\"conditions\":[{\"field\":\"djbh\",\"oprtype\":\"like\","
				+ "\"value\":{\"firstvalue\":\"NONE\"}}]},\"pageInfo\":{\"pageIndex\":0,\"pageSize\":10}}", "USER01").isJsonNull());
		// Leaving out querycondition altogether is rejected with this message.
		assertEquals("请传入查询条件", fails("BillQueryAction", "{\"pageInfo\":{\"pageIndex\":0,\"pageSize\":10}}"));
	}

	@Test
	void submitMovesEachTypeToSubmittedAndReturnsCard() {
		// Each case is bill id, bill type, trade type, card page code and status column; loans and
		// reimbursements keep status in spzt, applications and accrual bills in apprstatus.
		String[][] cases = { { "JK_SAVED_01", "263X", "2631", "201102JCLF_card", "spzt" },
				{ "BX_SAVED_01", "264X", "2641", "201102BCLF_card", "spzt" },
				{ "MA_SAVED_01", "261X", "2611", "201102SQFY_card", "apprstatus" },
				{ "AC_SAVED_01", "262X", "2621", "201102FYYT_card", "apprstatus" } };
		for (String[] c : cases) {
			// The page code sits inside userjson, a JSON string nested in the body, hence the
			// doubled escaping.
			JsonObject r = call("BillSubmitAction", "{\"openbillid\":\"" + c[0] + "\",\"pk_billtype\":\"" + c[1]
					+ "\",\"djlxbm\":\"" + c[2] + "\",\"userjson\":\"{\\\"pagecode\\\":\\\"" + c[3] + "\\\"}\"}", "USER01")
					.getAsJsonObject();
			JsonObject bill = r.getAsJsonObject("bill");
			assertEquals(c[3], bill.get("pageid").getAsString(), c[1]);
			JsonObject head = bill.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows").get(0)
					.getAsJsonObject().getAsJsonObject("values");
			assertEquals("3", cell(head, c[4], "value"), c[1]);
			// Table and key column follow the bill-type prefix: 263 er_jkzb, 264 er_bxzb, 261
			// er_mtapp_bill, otherwise er_accrued_bill; the key is pk_mtapp_bill for 261,
			// pk_accrued_bill for 262, else pk_jkbx.
			assertEquals(3, status(c[1].startsWith("263") ? "er_jkzb" : c[1].startsWith("264") ? "er_bxzb"
					: c[1].startsWith("261") ? "er_mtapp_bill" : "er_accrued_bill", c[1].startsWith("261") ? "pk_mtapp_bill"
					: c[1].startsWith("262") ? "pk_accrued_bill" : "pk_jkbx", c[4], c[0]), c[1]);
		}
	}

	@Test
	void submitWithoutUserjsonTakesTheRequestPagecode() {
		// Without userjson, the action takes the page code from the body's top level.
		JsonObject bill = call("BillSubmitAction", "{\"openbillid\":\"BX_SAVED_01\",\"pk_billtype\":\"264X\",\"djlxbm\":\"2641\","
				+ "\"pagecode\":\"201102BCLF_card\"}", "USER01").getAsJsonObject().getAsJsonObject("bill");
		assertEquals("201102BCLF_card", bill.get("pageid").getAsString());
	}

	/** Submit service that answers with something other than a map, or throws the given exception. */
	private static class SubmitService extends ExpenseaccountServiceImpl {
		private final BusinessException error;

		SubmitService(BusinessException error) {
			this.error = error;
		}

		@Override
		public Object submitJKBX(JKBXVO vo, RequestParam param) throws BusinessException {
			// A null error means the submit goes through the base implementation.
			if (error != null) {
				throw error;
			}
			// The base answer is a map; passing on only its "billvo" entry makes the action get a
			// non-map answer, which it returns as a list row rather than a card.
			return ((Map<?, ?>) super.submitJKBX(vo, param)).get("billvo");
		}
	}

	private static JsonObject submitLoan(BusinessException error) {
		// The override lasts until the next setUp clears it.
		Services.override(IExpenseaccountService.class, new SubmitService(error));
		return call("BillSubmitAction", "{\"openbillid\":\"JK_SAVED_01\",\"pk_billtype\":\"263X\",\"djlxbm\":\"2631\","
				+ "\"proBudgetCheck\":\"true\",\"userjson\":\"{}\"}", "USER01").getAsJsonObject();
	}

	@Test
	void submitOtherAnswerGivesListRow() {
		// Submitting through the non-map answer still gives the row the submitted status and the
		// loan's two-digit scale.
		Map<String, JsonObject> rows = rows(submitLoan(null).getAsJsonObject("list"));
		assertEquals("3", cell(rows.get("JK_SAVED_01"), "spzt", "value"));
		assertEquals("2", cell(rows.get("JK_SAVED_01"), "ybje", "scale"));
	}

	@Test
	void submitBudgetExceptionsAndErrors() {
		JsonObject alarm = submitLoan(new BugetAlarmBusinessException("over budget"));
		// Alarm exceptions still answer success "true" and echo proBudgetCheck as "Y".
		assertEquals("Y", alarm.get("Alarm").getAsString());
		assertEquals("true", alarm.get("success").getAsString());
		assertEquals("Y", alarm.get("proBudgetCheck").getAsString());
		assertEquals("over budget", alarm.get("message").getAsString());
		// A project alarm is told apart only by AlarmType "Project".
		JsonObject proj = submitLoan(new ProjBudgetAlarmBusinessException("project over budget"));
		assertEquals("Project", proj.get("AlarmType").getAsString());
		assertEquals("Y", proj.get("Alarm").getAsString());
		assertEquals("project over budget", proj.get("message").getAsString());
		// A control exception answers success "false" and control "Y".
		JsonObject control = submitLoan(new BugetControlBusinessException("budget exhausted"));
		assertEquals("Y", control.get("control").getAsString());
		assertEquals("false", control.get("success").getAsString());
		assertEquals("budget exhausted", control.get("message").getAsString());
		// After all three exceptions the loan's stored spzt is still -1, since the service threw
		// before any submit.
		assertEquals(-1, status("er_jkzb", "pk_jkbx", "spzt", "JK_SAVED_01"));

		// A blank bill id and a missing bill type fail with different message codes.
		assertEquals("020110011makebill-0002", fails("BillSubmitAction", "{\"openbillid\":\"\",\"pk_billtype\":\"263X\",\"userjson\":\"{}\"}"));
		assertEquals("020110011makebill-0003", fails("BillSubmitAction", "{\"openbillid\":\"JK_SAVED_01\",\"userjson\":\"{}\"}"));
	}

	@Test
	void recallReturnsEachTypeToSavedAsListRow() {
		String[][] cases = { { "JK_SUBMIT_01", "263X" }, { "BX_SUBMIT_01", "264X" }, { "MA_SUBMIT_01", "261X" },
				{ "AC_SUBMIT_01", "262X" } };
		for (String[] c : cases) {
			// Recall runs as USER02 and answers the list page with only the recalled bill.
			JsonObject grid = call("BillRecallAction", "{\"openbillid\":\"" + c[0] + "\",\"pk_billtype\":\"" + c[1] + "\"}",
					"USER02").getAsJsonObject();
			assertEquals("201104DJGL_LIST", grid.get("pageid").getAsString());
			Map<String, JsonObject> rows = rows(grid.getAsJsonObject("list"));
			assertEquals(Set.of(c[0]), rows.keySet(), c[1]);
			assertEquals("-1", cell(rows.get(c[0]), "spzt", "value"), c[1]);
			assertEquals("1", cell(rows.get(c[0]), "djzt", "value"), c[1]);
			assertEquals("0", cell(rows.get(c[0]), "ybje", "scale"), c[1]);
		}
		// An unsupported bill type fails with a message naming that type.
		assertEquals("该单据类型不支持删除操作，单据类型为：F1", fails("BillRecallAction", "{\"openbillid\":\"JK_SUBMIT_01\",\"pk_billtype\":\"F1\"}"));
	}

	private static JsonObject link(String tzd, String type) {
		return call("BillTZDLinkAction", "{\"openbillid\":\"" + tzd + "\",\"pk_billtype\":\"" + type + "\"}", "USER01")
				.getAsJsonObject();
	}

	@Test
	void tzdLinkListsAssociatedBillsPerType() {
		// For applications the answer holds both the sqdList array and a jkdBillModel grid of the
		// two associated applications.
		JsonObject sq = link("BX_ADJUST_01", "261X");
		assertEquals(2, sq.getAsJsonArray("sqdList").size());
		assertEquals("201102JCLF_LCBX", sq.get("pageid").getAsString());
		Map<String, JsonObject> sqRows = rows(sq.getAsJsonObject("jkdBillModel"));
		assertEquals(Set.of("MA_EFFECT_01", "MA_EFFECT_02"), sqRows.keySet());
		assertEquals("SQ202402150001", cell(sqRows.get("MA_EFFECT_01"), "djbh", "value"));
		assertEquals("CNY", cell(sqRows.get("MA_EFFECT_01"), "bzbm", "display"));

		// Accrual bills come in fyytBillModel, with the currency's display name and an amount
		// without decimals.
		JsonObject yt = link("BX_ADJUST_01", "262X");
		Map<String, JsonObject> ytRows = rows(yt.getAsJsonObject("fyytBillModel"));
		assertEquals(Set.of("AC_SAVED_01", "AC_SUBMIT_01"), ytRows.keySet());
		assertEquals("Yen", cell(ytRows.get("AC_SUBMIT_01"), "pk_currtype", "display"));
		assertEquals("90000", cell(ytRows.get("AC_SUBMIT_01"), "amount", "value")); // JPY digits

		// Each case is link type, two associated bill ids and the expected ybje scale of the
		// second; loans and reimbursements share the jkdBillModel grid and page id.
		for (String[] c : new String[][] { { "263X", "JK_SAVED_01", "JK_FROMMA_01", "2" }, { "264X", "BX_SAVED_01", "BX_SUBMIT_01", "0" } }) {
			JsonObject g = link("BX_ADJUST_01", c[0]);
			assertEquals("201102JCLF_LCBX", g.get("pageid").getAsString(), c[0]);
			Map<String, JsonObject> rows = rows(g.getAsJsonObject("jkdBillModel"));
			assertEquals(Set.of(c[1], c[2]), rows.keySet(), c[0]);
			assertNotNull(cell(rows.get(c[1]), "jkbxr", "display"), c[0]);
			assertEquals(c[3], cell(rows.get(c[2]), "ybje", "scale"), c[0]);
		}
	}

	@Test
	void tzdLinkSingleApplicationAndNoAssociations() {
		// With a single associated application the answer holds only sqdList, without a grid or
		// page id.
		JsonObject one = link("BX_ADJUST_02", "261X");
		assertEquals(Set.of("sqdList"), one.keySet());
		JsonObject sqd = one.getAsJsonArray("sqdList").get(0).getAsJsonObject();
		assertEquals("MA_EFFECT_01", sqd.get("pk").getAsString());
		assertEquals("2611", sqd.get("tradetype").getAsString());
		assertEquals(0, link("BX_ADJUST_02", "262X").size()); // associated, but not with this type
		assertEquals(0, link("BX_SAVED_01", "264X").size()); // no associations at all
	}

	private static Set<String> tradeTypes(String ifcz, String user) {
		Set<String> codes = new HashSet<>();
		// Only the pk_billtypecode cells of the TradeModal rows are kept; the row ids are dropped.
		rows(call("UserTradeTypeQueryAction", "{\"ifcz\":\"" + ifcz + "\"}", user).getAsJsonObject()
				.getAsJsonObject("TradeModal")).values().forEach(v -> codes.add(cell(v, "pk_billtypecode", "value")));
		return codes;
	}

	@Test
	void userTradeTypesFollowGrantsAndIfcz() {
		// USER02 lacks 2621 that USER01 has; ifcz "true" narrows USER01 to 2631 and 2641.
		assertEquals(Set.of("2611", "2621", "2631", "2641", "2647", "264a"), tradeTypes("false", "USER01"));
		assertEquals(Set.of("2611", "2631", "2641", "2647", "264a"), tradeTypes("false", "USER02"));
		assertEquals(Set.of("2631", "2641"), tradeTypes("true", "USER01"));
		// A body without ifcz is rejected with this message.
		assertEquals("传参有误，参数ifcz为空！", fails("UserTradeTypeQueryAction", "{}"));
	}
}
