package fendetor.web.erm.action.expenseaccount.jkbx;

import java.util.Base64;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class InvoiceScanJobsTest {

    @BeforeEach
    void setUp() {
        Db.reset();
        Services.clearOverrides();
    }

    static String call(String cls, String body, String user) {
        try {
            return Dispatcher.dispatch("fendetor.web.erm.action.expenseaccount.jkbx." + cls, body, user, "GROUP01", "201102BCLF");
        } catch (Throwable t) {
            return "ERR " + Dispatcher.statusOf(t) + " " + Dispatcher.messageOf(t) + " / " + t;
        }
    }

    static String file() throws Exception {
        return Base64.getEncoder().encodeToString(InvoiceScanJobsTest.class.getResourceAsStream("/invoice.txt").readAllBytes());
    }

    @Test
    void scratch() throws Exception {
        String scan = "{\"pk_org\":\"ORG01\",\"pk_psndoc\":\"PSN02\",\"fileName\":\"invoice.txt\",\"fileBase64Str\":\"" + file()
                + "\",\"tepmid\":\"TPL_201102BCLF_invoice\",\"pagecode\":\"201102BCLF_invoice\"}";
        String grids = call("ExpenseaccountInvoiceScanAction", scan, "USER01");
        System.out.println(grids);
        com.google.gson.JsonArray arr = com.google.gson.JsonParser.parseString(grids).getAsJsonArray();
        arr.add(arr.get(0));
        com.google.gson.JsonObject uj = new com.google.gson.JsonObject();
        uj.addProperty("pagecode", "201102BCLF_card");
        uj.add("ermInvoiceArray", arr);
        String card = "{\"pageid\":\"201102BCLF_card\",\"templetid\":\"TPL_201102BCLF_card\",\"userjson\":" + new com.google.gson.Gson().toJson(uj.toString())
            + ",\"head\":{\"head\":{\"areacode\":\"head\",\"rows\":[{\"status\":\"1\",\"values\":{\"pk_jkbx\":{\"value\":\"BX_SAVED_01\"},\"pk_org\":{\"value\":\"ORG01\"},\"pk_group\":{\"value\":\"GROUP01\"},\"djlxbm\":{\"value\":\"2641\"},\"bzbm\":{\"value\":\"CURR_CNY\"},\"bbhl\":{\"value\":\"1\"},\"jkbxr\":{\"value\":\"PSN01\"},\"deptid\":{\"value\":\"DEPT01\"},\"djrq\":{\"value\":\"2024-03-10\"}}}]}}"
            + ",\"bodys\":{\"arap_bxbusitem\":{\"areacode\":\"arap_bxbusitem\",\"rows\":[{\"rowid\":\"r1\",\"status\":\"0\",\"values\":{\"pk_busitem\":{\"value\":\"BX_SAVED_01_B1\"},\"pk_erminvoice\":{\"value\":\"INV01\"},\"amount\":{\"value\":\"300\"}}},{\"rowid\":\"r2\",\"status\":\"3\",\"values\":{\"pk_busitem\":{\"value\":\"BX_SAVED_01_B2\"},\"amount\":{\"value\":\"200\"}}}]}}}";
        System.out.println(call("ExpenseaccountInvoiceToBxbodyAction", card, "USER01"));
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan, "USER02"));
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan.replace("ORG01", "ORG02"), "USER01"));
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan.replace("ORG01", "ORG09"), "USER01"));
    }
}
