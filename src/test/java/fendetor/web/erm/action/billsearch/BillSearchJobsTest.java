/*
 * Drives the bill search, bill browse and search-key suggestion actions through the host
 * dispatcher, against a stub database that is reset before each test, and checks their JSON
 * replies. Every request goes through call, which adds the action package and fixes the group to
 * GROUP01. On top of call, search, browse, opens and browseFails build request bodies and unpack
 * replies. The app code passed in decides which trade types and bills a search can see, and for
 * browse whether a permission check runs.
 */
package fendetor.web.erm.action.billsearch;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class BillSearchJobsTest {

	/**
	 * Resetting the database and clearing service overrides stops rows inserted or services
	 * replaced by one test from leaking into the next. The related-app rows inserted in
	 * browseResolvesTheOpeningApp depend on this.
	 */
	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	/**
	 * The dispatcher answers with a JSON string; parsing it here lets each caller take it as an
	 * object or an array.
	 */
	private static JsonElement call(String action, String body, String user, String appcode) {
		return JsonParser.parseString(Dispatcher.dispatch("fendetor.web.erm.action.billsearch." + action, body, user,
				"GROUP01", appcode));
	}

	/**
	 * Always asks for the first page of ten rows. extra is spliced in as raw JSON members, so it
	 * must be a valid member list such as "queryKey":"SQ".
	 */
	private static JsonObject search(String appcode, String extra) {
		return call("BillSearchForErmAction", "{\"pageinfo\":{\"size\":10,\"number\":0}," + extra + "}", "USER01", appcode)
				.getAsJsonObject().getAsJsonObject("rplist");
	}

	/**
	 * Collects attr's value from each row's values object in row order. A row without attr is not
	 * skipped: getAsJsonObject gives null and the chained get throws a NullPointerException.
	 */
	private static List<String> col(JsonObject model, String attr) {
		List<String> l = new ArrayList<>();
		model.getAsJsonArray("rows").forEach(r -> l.add(r.getAsJsonObject().getAsJsonObject("values")
				.getAsJsonObject(attr).get("value").getAsString()));
		return l;
	}

	private static JsonObject browse(String body, String user, String appcode) {
		return call("BrowseBillAction", body, user, appcode).getAsJsonObject();
	}

	/**
	 * Gives appcode/pagecode/appname of the app a bill opens in, for example
	 * "201102HKD/201102HKD_card/Repayment". It always browses as USER01 from 201103DJCX.
	 */
	private static String opens(String type, String trade, String billid) {
		JsonObject d = browse("{\"billtypeCode\":\"" + type + "\",\"transtypeCode\":\"" + trade + "\",\"billid\":\"" + billid
				+ "\"}", "USER01", "201103DJCX").getAsJsonObject("data");
		return d.get("appcode").getAsString() + "/" + d.get("pagecode").getAsString() + "/" + d.get("appname").getAsString();
	}

	/**
	 * Keeps only the message code of the exception the browse throws, so assertions compare codes
	 * and not full text.
	 */
	private static String browseFails(String body, String user, String appcode) {
		return Dispatcher.messageOf(assertThrows(RuntimeException.class, () -> browse(body, user, appcode)));
	}

	@Test
	void searchPagesTypedKeyInAskedOrder() {
		// Page size and number are sent as strings but come back as numbers in pageinfo. Seven
		// matches at size 2 give totalPages 4 (7/2 rounded up), and page 1 holds the third and
		// fourth bills in ascending bill-date order.
		JsonObject res = call("BillSearchForErmAction", "{\"pageinfo\":{\"size\":\"2\",\"number\":\"1\"},\"queryKey\":\"SQ\","
				+ "\"orderByInfo\":[{\"field\":\"billdate\",\"order\":\"asc\"}]}", "USER01", "201103DJCX").getAsJsonObject();
		JsonObject list = res.getAsJsonObject("rplist");
		assertEquals("rplist", list.get("areacode").getAsString());
		assertEquals(JsonParser.parseString("{\"number\":1,\"size\":2,\"totalElements\":7,\"totalPages\":4}"),
				list.get("pageinfo"));
		assertEquals(List.of("SQ202402180001", "JK202402200001"), col(list, "billno"));
		JsonObject card = res.getAsJsonObject("rpcard");
		// rpcard rows follow the same order as rplist, so index 1 is the second bill on the page.
		assertEquals("Loan pulled from application SQ202402150001", col(card, "description").get(1));
		assertEquals("CNY", card.getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonObject("values")
				.getAsJsonObject("pk_currtype").get("display").getAsString());
		// only this module's shown trade types: not the F1 bill nor the 264a adjustment
		assertEquals(13, search("201103DJCX", "\"queryKey\":\"\"").getAsJsonObject("pageinfo").get("totalElements").getAsInt());
		// without pageinfo: one page of every bill found
		assertEquals(JsonParser.parseString("{\"number\":0,\"size\":7,\"totalElements\":7,\"totalPages\":1}"),
				call("BillSearchForErmAction", "{\"queryKey\":\"SQ\"}", "USER01", "201103DJCX").getAsJsonObject()
						.getAsJsonObject("rplist").get("pageinfo"));
	}

	@Test
	void adjustmentAppsLeaveClosedApplicationsOutAndFalseKeyGivesNothing() {
		// The document search app still lists closed applications. For the two adjustment apps
		// below, the same key gives 6 matches and none of them is the closed one.
		assertTrue(col(search("201103DJCX", "\"queryKey\":\"SQ\""), "busiid").contains("MA_CLOSED_01"));
		for (String app : new String[] { "201102TZFY", "201102TZSP" }) {
			JsonObject list = search(app, "\"queryKey\":\"SQ\"");
			assertEquals(6, list.getAsJsonObject("pageinfo").get("totalElements").getAsInt());
			assertFalse(col(list, "busiid").contains("MA_CLOSED_01"));
		}
		// With isfytzrelation set to Y and an empty key, the adjustment app counts 12 bills.
		JsonObject rel = search("201102TZFY", "\"queryKey\":\"\",\"isfytzrelation\":\"Y\"");
		assertEquals(12, rel.getAsJsonObject("pageinfo").get("totalElements").getAsInt());
		// A boolean false key gives an empty page with zero totals, not an error.
		JsonObject none = search("201103DJCX", "\"queryKey\":false");
		assertEquals(0, none.getAsJsonArray("rows").size());
		assertEquals(0, none.getAsJsonObject("pageinfo").get("totalElements").getAsInt());
		assertEquals(0, none.getAsJsonObject("pageinfo").get("totalPages").getAsInt());
	}

	@Test
	void browseResolvesTheOpeningApp() {
		assertEquals("201102SQFY/201102SQFY_card/Cost application", opens("261X", "2611", "MA_SAVED_01"));
		assertEquals("201102HKD/201102HKD_card/Repayment", opens("264X", "2647", "B1"));
		// related apps open other systems' trade types only; this module's unpublished one opens its own app
		Db.update("insert into pub_relatedapp (pk_relatedapp, transtype, sence, appcode, pagecode) values "
				+ "('REL264a', '264a', 4, '201102BCLF', '201102BCLF_card'), ('RELF1', 'F1-Cxx-01', 4, '201102BCLF', '201102BCLF_card')");
		// The 264a related-app row inserted above is not used, so that bill opens with its trade
		// type as its app and page. The F1 row is used.
		assertEquals("264a/264a_card/Expense adjustment", opens("264X", "264a", "BX_ADJUST_01"));
		assertEquals("201102BCLF/201102BCLF_card/Expense claim", opens("F1", "F1-Cxx-01", "F1_BILL"));
		// An unknown trade type makes browse fail with this code. The next call has no billid and
		// an unknown app code, and it fails with a different code.
		assertEquals("0expensepub2011-0008", browseFails("{\"billtypeCode\":\"264X\",\"transtypeCode\":\"9999\","
				+ "\"billid\":\"X\"}", "USER01", "201103DJCX"));
		assertEquals("01056001-0000", browseFails("{\"billtypeCode\":\"261X\",\"transtypeCode\":\"2611\"}", "USER01", "x"));
	}

	@Test
	void browseFromApprovalCentreChecksPermission() {
		// Left without a closing brace so a test can append srcsys before closing it.
		String ac = "{\"billtypeCode\":\"262X\",\"transtypeCode\":\"2621\",\"billid\":\"AC_SAVED_01\"";
		// Opened from this approval app, the reply also carries the template id of the page the
		// bill opens in.
		JsonObject res = browse(ac + "}", "USER01", "70400104");
		assertEquals("TPL_201102FYYT_card", res.get("ssc_templetid").getAsString());
		assertEquals("Accrued expense", res.getAsJsonObject("data").get("appname").getAsString());
		assertEquals("TPL_201102SQFY_card", browse("{\"billtypeCode\":\"261X\",\"transtypeCode\":\"2611\","
				+ "\"billid\":\"MA_SAVED_01\"}", "USER02", "701001RWCL").get("ssc_templetid").getAsString());
		// USER02 opening the same bill from another approval app is refused with this code.
		assertEquals("0100001baseapp-0139", browseFails(ac + "}", "USER02", "70400105"));
		// opened from the shared-service queue: no permission check
		assertEquals("201102FYYT", browse(ac + ",\"srcsys\":\"sscqm\"}", "USER02", "70400104").getAsJsonObject("data")
				.get("appcode").getAsString());
	}

	@Test
	void searchKeySuggestsMatchingBills() {
		// Each suggestion names the matched field, the matched value, the bill number and busiid;
		// the seventh one matched on a description.
		JsonArray res = call("QrySearchKeyForErmBillSearchAction", "{\"queryKey\":\"SQ2024\"}", "USER01", "201103DJCX")
				.getAsJsonArray();
		assertEquals(7, res.size());
		assertEquals(JsonParser.parseString("{\"field\":\"description\",\"value\":\"Loan pulled from application "
				+ "SQ202402150001\",\"billno\":\"JK202402200001\",\"busiid\":\"JK_FROMMA_01\"}"), res.get(6));
		// An adjustment app finds no suggestions for F1, and both adjustment apps give the same
		// suggestions for the same key.
		assertEquals(0, call("QrySearchKeyForErmBillSearchAction", "{\"queryKey\":\"F1\"}", "USER01", "201102TZFY")
				.getAsJsonArray().size());
		JsonArray fy = call("QrySearchKeyForErmBillSearchAction", "{\"queryKey\":\"Guangzhou\"}", "USER01", "201102TZFY")
				.getAsJsonArray();
		assertEquals(2, fy.size());
		assertEquals(fy, call("QrySearchKeyForErmBillSearchAction", "{\"queryKey\":\"Guangzhou\"}", "USER01", "201102TZSP"));
	}
}
