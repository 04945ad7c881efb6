package fendetor.web.erm.action.erbudgetmg.fysq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

/** Expense application view (261X) through the host. */
class FysqViewJobsTest {

	private static final String ACTION = FysqViewBillAction.class.getName();

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	private static String view(String billId) {
		return Dispatcher.dispatch(ACTION, "{\"pagecode\":\"201102SQFY_card\",\"openbillid\":\"" + billId + "\"}",
				"USER01", "GROUP01", "201102SQFY");
	}

	private static JsonObject flags(String billId) {
		JsonObject card = JsonParser.parseString(view(billId)).getAsJsonObject();
		return JsonParser.parseString(card.get("userjson").getAsString()).getAsJsonObject();
	}

	@Test
	void viewGivesCardWithFlags() {
		JsonObject card = JsonParser.parseString(view("MA_SAVED_01")).getAsJsonObject();
		JsonObject head = card.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows").get(0)
				.getAsJsonObject().getAsJsonObject("values");
		assertEquals("SQ202403020001", head.getAsJsonObject("billno").get("value").getAsString());
		assertEquals("Zhang San,Li Si", head.getAsJsonObject("actualpedestrian").get("display").getAsString());
		assertEquals("2|1000.00", head.getAsJsonObject("orig_amount").get("scale") + "|" + head.getAsJsonObject("orig_amount").get("value").getAsString());
		JsonObject row = card.getAsJsonObject("bodys").getAsJsonObject("mtapp_detail").getAsJsonArray("rows").get(0)
				.getAsJsonObject().getAsJsonObject("values");
		assertEquals("600.00", row.getAsJsonObject("orig_amount").get("value").getAsString());
		JsonObject flags = JsonParser.parseString(card.get("userjson").getAsString()).getAsJsonObject();
		assertFalse(flags.get("noamount").getAsBoolean());
		assertEquals("N", flags.get("RATECONTORL").getAsString());
		assertEquals("CURR_CNY", flags.get("ZZBWB").getAsString());
		assertFalse(flags.get("canChange").getAsBoolean()); // saved, not submitted (apprstatus -1)
		assertFalse(flags.get("linkHis").getAsBoolean());
		// a bill that is not there gives null, as the sibling views do
		assertEquals("null", view("NO_SUCH_BILL"));
	}

	@Test
	void canChangeWhenEffectiveWithoutLinksOrLiveChange() {
		// MA_EFFECT_02's change bill MA_CHANGE_01 is still free (apprstatus -1), so it does not count
		JsonObject flags = flags("MA_EFFECT_02");
		assertTrue(flags.get("canChange").getAsBoolean());
		assertTrue(flags.get("linkHis").getAsBoolean());
	}

	@Test
	void cannotChangeWhenLinkedClosedOrChanging() {
		// MA_EFFECT_01 has the loan JK_FROMMA_01 pulled from it (found by the head's pk_tradetype)
		JsonObject linked = flags("MA_EFFECT_01");
		assertFalse(linked.get("canChange").getAsBoolean());
		assertTrue(linked.get("linkHis").getAsBoolean());
		assertFalse(flags("MA_CLOSED_01").get("canChange").getAsBoolean());
		assertFalse(flags("MA_SUBMIT_01").get("canChange").getAsBoolean()); // not yet effective
		// once its change bill is submitted, MA_EFFECT_02 can no longer be changed nor trace its history
		Db.update("update er_mtapp_bill set apprstatus = 3 where pk_mtapp_bill = ?", "MA_CHANGE_01");
		JsonObject changing = flags("MA_EFFECT_02");
		assertFalse(changing.get("canChange").getAsBoolean());
		assertFalse(changing.get("linkHis").getAsBoolean());
	}
}
