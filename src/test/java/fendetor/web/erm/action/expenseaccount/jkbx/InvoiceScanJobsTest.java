/*
 * Runs the invoice scan and invoice-to-expense-body actions of app 201102BCLF against a stub
 * database. scanBody builds the scan request from the /invoice.txt resource encoded as base64,
 * with default org, person and page fields that kv pairs can override. scan dispatches it and
 * returns the array of invoice grids. invoicesToBxbody puts the scanned grids into a card's
 * userjson and checks how they become body rows and head totals.
 */
package fendetor.web.erm.action.expenseaccount.jkbx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class InvoiceScanJobsTest {

	private static final String P = "fendetor.web.erm.action.expenseaccount.jkbx.";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	/**
	 * kv holds name and value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException on
	 * the last name. A pair replaces a default because addProperty overwrites it.
	 */
	static JsonObject scanBody(String... kv) throws Exception {
		JsonObject b = new JsonObject();
		b.addProperty("pk_org", "ORG01");
		b.addProperty("pk_psndoc", "PSN01");
		b.addProperty("fileName", "invoice.txt");
		b.addProperty("fileBase64Str", Base64.getEncoder().encodeToString(
				InvoiceScanJobsTest.class.getResourceAsStream("/invoice.txt").readAllBytes()));
		b.addProperty("tepmid", "TPL_201102BCLF_invoice");
		b.addProperty("pagecode", "201102BCLF_invoice");
		for (int i = 0; i < kv.length; i += 2) {
			b.addProperty(kv[i], kv[i + 1]);
		}
		return b;
	}

	static JsonArray scan(String user, String... kv) throws Exception {
		return JsonParser.parseString(Dispatcher.dispatch(P + "ExpenseaccountInvoiceScanAction", scanBody(kv).toString(), user,
				"GROUP01", "201102BCLF")).getAsJsonArray();
	}

	static JsonObject row(JsonObject area, int i) {
		return area.getAsJsonArray("rows").get(i).getAsJsonObject().getAsJsonObject("values");
	}

	static String val(JsonObject values, String key) {
		return values.getAsJsonObject(key).get("value").getAsString();
	}

	@Test
	void scan() throws Exception {
		JsonArray grids = scan("USER01");
		// The resource gives two invoices. Each grid's head and body row share one invoice key,
		// and the two grids have different keys.
		assertEquals(2, grids.size());
		JsonObject g = grids.get(0).getAsJsonObject();
		JsonObject head = row(g.getAsJsonObject("head").getAsJsonObject("head"), 0);
		String key = val(head, "pk_erminvoice");
		assertEquals("00000021", val(head, "fphm"));
		assertEquals(key, val(row(g.getAsJsonObject("body").getAsJsonObject("body"), 0), "pk_erminvoice"));
		assertNotEquals(key, val(row(grids.get(1).getAsJsonObject().getAsJsonObject("head").getAsJsonObject("head"), 0), "pk_erminvoice"));
		// The invoice code is returned in the grid's userjson as fpdm.
		assertEquals("1100231160", JsonParser.parseString(g.get("userjson").getAsString()).getAsJsonObject().get("fpdm").getAsString());
	}

	@Test
	void scanChecks() throws Exception {
		// Each case gives the user, the expected code suffix, the field to override and its value.
		// A single space in pk_org is refused just as an empty field is.
		String[][] cases = { { "USER01", "0022", "pk_org", " " }, { "USER01", "0023", "fileBase64Str", "" },
				{ "USER01", "0024", "pagecode", "" }, { "USER01", "0025", "pk_org", "ORG09" },
				{ "USER01", "0026", "pk_org", "ORG02" }, { "USER02", "0016", "pk_psndoc", "PSN02" } };
		for (String[] c : cases) {
			Throwable t = assertThrows(Throwable.class, () -> scan(c[0], c[2], c[3]));
			assertEquals("0nccloud2011-" + c[1], Dispatcher.messageOf(t));
		}
		// a person without contacts falls back to the session user's person
		assertEquals(2, scan("USER01", "pk_psndoc", "PSN02").size());
	}

	@Test
	void invoicesToBxbody() throws Exception {
		JsonArray invoices = scan("USER01");
		// The first invoice is added again, so one invoice is sent twice.
		invoices.add(invoices.get(0));
		JsonObject uj = new JsonObject();
		uj.addProperty("pagecode", "201102BCLF_card");
		uj.add("ermInvoiceArray", invoices);
		// userjson must be a JSON string, so the object is serialized and then quoted as a string.
		// Single quotes are swapped for double quotes when the request is sent.
		String card = "{'pageid':'201102BCLF_card','templetid':'TPL_201102BCLF_card','userjson':" + new com.google.gson.Gson().toJson(uj.toString())
				+ ",'head':{'head':{'areacode':'head','rows':[{'status':'1','values':{'pk_jkbx':{'value':'BX_SAVED_01'},"
				+ "'pk_org':{'value':'ORG01'},'pk_group':{'value':'GROUP01'},'djlxbm':{'value':'2641'},'bzbm':{'value':'CURR_CNY'},'bbhl':{'value':'1'},"
				+ "'jkbxr':{'value':'PSN01'},'djrq':{'value':'2024-03-10'}}}]}},'bodys':{'arap_bxbusitem':{'areacode':'arap_bxbusitem',"
				+ "'rows':[{'rowid':'r1','status':'0','values':{'pk_busitem':{'value':'BX_SAVED_01_B1'},'pk_erminvoice':{'value':'INV01'},"
				+ "'amount':{'value':'300'},'ybje':{'value':'300'}}},{'rowid':'r2','status':'3','values':{'pk_busitem':{'value':'BX_SAVED_01_B2'}}}]}}}";
		JsonObject r = JsonParser.parseString(Dispatcher.dispatch(P + "ExpenseaccountInvoiceToBxbodyAction", card.replace('\'', '"'),
				"USER01", "GROUP01", "201102BCLF")).getAsJsonObject();
		JsonObject body = r.getAsJsonObject("bodys").getAsJsonObject("arap_bxbusitem");
		// Three rows remain: the kept row B1 and one row for each of the two distinct invoices.
		// Row r2, marked status 3, is not among them.
		assertEquals(3, body.getAsJsonArray("rows").size());
		assertEquals("BX_SAVED_01_B1", val(row(body, 0), "pk_busitem"));
		assertEquals("200.00", val(row(body, 1), "amount"));
		// 11.32 is the tax contained in 200 at 6%: 200 × 6 / 106 ≈ 11.32.
		assertEquals("6.00|11.32", val(row(body, 1), "tax_rate") + "|" + val(row(body, 1), "tax_amount"));
		assertEquals("2.83", val(row(body, 2), "tax_amount"));
		// The head total is 550.00: the kept row's 300 plus the two invoice rows.
		assertEquals("550.00", val(row(r.getAsJsonObject("head").getAsJsonObject("head"), 0), "ybje"));
		JsonObject resultUj = JsonParser.parseString(r.get("userjson").getAsString()).getAsJsonObject();
		String dup = val(row(invoices.get(0).getAsJsonObject().getAsJsonObject("head").getAsJsonObject("head"), 0), "pk_erminvoice");
		assertEquals(dup, val(row(body, 1), "pk_erminvoice"));
		// The duplicate invoice still fills body row 1, and the reply reports it in errorInfoList.
		// invoiceToBx has one entry per distinct invoice.
		assertEquals(dup, resultUj.getAsJsonArray("errorInfoList").get(0).getAsJsonObject().get("pk_erminvoice").getAsString());
		assertEquals(2, resultUj.getAsJsonObject("invoiceToBx").size());
		assertEquals(3, resultUj.getAsJsonObject("bxToInvoice").getAsJsonArray("arap_bxbusitem").size());
		// crossrule comes back as a JSON string listing the expense item values allowed in the
		// body.
		assertEquals("{\"arap_bxbusitem\":{\"szxmid\":[\"INOUT_TAXI\",\"INOUT_HOTEL\"]}}", resultUj.get("crossrule").getAsString());
	}
}
