/*
 * Checks the accessory control, extended attribute card and template actions of app 2011EXTATTR
 * through the host dispatcher, with the stub database reset before each test. call takes the group
 * as an argument because finding a template depends on it: GROUP02 gets none. accessory and
 * extendHead unpack successful replies. failure captures the message code of a thrown
 * RuntimeException.
 */
package fendetor.web.erm.action.ermextendattr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class ExtendAttrJobsTest {

	private static final String PKG = "fendetor.web.erm.action.ermextendattr.";
	/**
	 * Used both in requests and to build the expected template id "TPL_" + PAGE.
	 */
	private static final String PAGE = "2011EXTATTR_card";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	private static String call(String action, String body, String group) {
		return Dispatcher.dispatch(PKG + action, body, "USER01", group, "2011EXTATTR");
	}

	private static JsonObject obj(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	/**
	 * Always uses GROUP01. A failure comes back in the reply with success "false" and a message,
	 * not as an exception.
	 */
	private static JsonObject accessory(String code) {
		return obj(call("ErmAccessoryControl", "{\"transtypecode\":\"" + code + "\"}", "GROUP01"));
	}

	/**
	 * Asserts the template id on every call before returning the values of head row 0.
	 */
	private static JsonObject extendHead(String billtypeId) {
		String body = "{\"pk_billtypecode\":\"" + billtypeId + "\",\"pagecode\":\"" + PAGE + "\",\"appcode\":\"2011EXTATTR\"}";
		JsonObject card = obj(call("ErmExtendAttrAction", body, "GROUP01"));
		assertEquals("TPL_" + PAGE, card.get("templetid").getAsString());
		return card.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows").get(0)
				.getAsJsonObject().getAsJsonObject("values");
	}

	private static String failure(String action, String body, String group) {
		Throwable t = assertThrows(RuntimeException.class, () -> call(action, body, group));
		return Dispatcher.messageOf(t);
	}

	@Test
	void accessoryControlReadsTradeTypeSettings() {
		JsonObject r = accessory("2641");
		assertEquals("true", r.get("success").getAsString());
		assertEquals("N", r.get("enablemodifyaccessory").getAsString());
		assertEquals("Y", r.get("mustuploadaccessory").getAsString());
	}

	@Test
	void accessoryControlDefaultsAndFailures() {
		// A trade type with no stored settings falls back to Y for modifying and N for uploading.
		JsonObject r = accessory("264a");
		assertEquals("Y", r.get("enablemodifyaccessory").getAsString());
		assertEquals("N", r.get("mustuploadaccessory").getAsString());
		// An empty code and an unknown one both give the same message.
		for (String code : new String[] { "", "9999" }) {
			r = accessory(code);
			assertEquals("false", r.get("success").getAsString());
			assertEquals("0nccloud2011-0014", r.get("message").getAsString());
		}
	}

	@Test
	void extendAttrCardOfTradeType() {
		JsonObject v = extendHead("BT2641");
		assertEquals("2641", v.getAsJsonObject("djlxbm").get("value").getAsString());
		assertEquals("Y", v.getAsJsonObject("mustuploadaccessory").get("value").getAsString());
		// bx_percentage has scale 4, so 0.5 is shown with four decimals.
		assertEquals("0.5000", v.getAsJsonObject("bx_percentage").get("value").getAsString());
		assertEquals(4, v.getAsJsonObject("bx_percentage").get("scale").getAsInt());
	}

	@Test
	void extendAttrEmptyPercentageAndUnknownBilltype() {
		assertEquals("0.0000", extendHead("BT2611").getAsJsonObject("bx_percentage").get("value").getAsString());
		// An unknown billtype still gives a card, with djlxbm holding no value and the percentage
		// set to 0.0000.
		JsonObject empty = extendHead("NOPE");
		assertEquals(false, empty.getAsJsonObject("djlxbm").has("value"));
		assertEquals("0.0000", empty.getAsJsonObject("bx_percentage").get("value").getAsString());
	}

	@Test
	void extendAttrRefusals() {
		String noPage = "{\"pk_billtypecode\":\"BT2641\",\"pagecode\":\"\",\"appcode\":\"2011EXTATTR\"}";
		// An empty pagecode is refused with a thrown exception carrying this code.
		assertEquals("02011001-0002", failure("ErmExtendAttrAction", noPage, "GROUP01"));
		String ok = "{\"pk_billtypecode\":\"BT2641\",\"pagecode\":\"" + PAGE + "\",\"appcode\":\"2011EXTATTR\"}";
		// no template assigned to another group's users
		assertEquals("0nccloud2011-00002011EXTATTR pagecode:" + PAGE, failure("ErmExtendAttrAction", ok, "GROUP02"));
	}

	@Test
	void templetMetaOfPage() {
		JsonObject meta = obj(call("ExtendAttrTempletAction", "{\"pagecode\":\"" + PAGE + "\"}", "GROUP01"));
		assertEquals("TPL_" + PAGE, meta.get("templetid").getAsString());
		JsonObject head = meta.getAsJsonObject("areas").getAsJsonObject("head");
		assertEquals("form", head.get("moduletype").getAsString());
		// The head area of the template has 15 items. An unknown page gives the literal reply
		// "null".
		assertEquals(15, head.getAsJsonArray("items").size());
		assertEquals("null", call("ExtendAttrTempletAction", "{\"pagecode\":\"nopage\"}", "GROUP01"));
	}
}
