package fendetor.web.erm.action.loanmanage.jkbx;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class LoanJobsTest {
    @BeforeEach
    void setUp() { Db.reset(); Services.clearOverrides(); }

    static String call(String cls, String body, String user) {
        try {
            return Dispatcher.dispatch("fendetor.web.erm.action.loanmanage.jkbx." + cls, body, user, "GROUP01", "201102JCLF");
        } catch (Throwable t) {
            t.printStackTrace();
            return "ERR " + Dispatcher.statusOf(t) + " " + Dispatcher.messageOf(t) + " / " + t;
        }
    }

    static final String NEW = "{\"templetid\":\"TPL_201102JCLF_card\",\"head\":{\"userjson\":\"{\\\"pagecode\\\":\\\"201102JCLF_card\\\"}\",\"head\":{\"areacode\":\"head\",\"rows\":[{\"status\":\"2\",\"values\":{"
        + "\"pk_group\":{\"value\":\"GROUP01\"},\"pk_org\":{\"value\":\"ORG01\"},\"djlxbm\":{\"value\":\"2631\"},\"djdl\":{\"value\":\"jk\"},\"djrq\":{\"value\":\"2024-03-10\"},\"jkbxr\":{\"value\":\"PSN01\"},\"bzbm\":{\"value\":\"CURR_CNY\"},\"bbhl\":{\"value\":1},\"ybje\":{\"value\":300},\"zy\":{\"value\":\"new\"}}}]}},"
        + "\"bodys\":{\"jk_busitem\":{\"areacode\":\"jk_busitem\",\"rows\":[{\"rowid\":\"r1\",\"status\":\"2\",\"values\":{\"pk_busitem\":{\"value\":\"r1\"},\"szxmid\":{\"value\":\"INOUT_TRAVEL\"},\"bzbm\":{\"value\":\"CURR_CNY\"},\"bbhl\":{\"value\":1},\"amount\":{\"value\":300},\"ybje\":{\"value\":300}}}]}}}";

    static JsonObject card(String pk, String userjson) {
        JsonObject c = JsonParser.parseString(call("LoanmanageViewAction", "{\"pagecode\":\"201102JCLF_card\",\"openbillid\":\"" + pk + "\"}", "USER01")).getAsJsonObject();
        c.addProperty("templetid", "TPL_201102JCLF_card");
        c.getAsJsonObject("head").addProperty("userjson", userjson);
        c.getAsJsonObject("bodys").add("er_bxcontrast", JsonParser.parseString("{\"areacode\":\"er_bxcontrast\",\"rows\":[]}"));
        return c;
    }
    @Test
    void scratch3() {
        JsonObject c = card("JK_SAVED_01", "{\"pagecode\":\"201102JCLF_card\"}");
        System.out.println(call("LoanmanageSaveAction", c.toString(), "USER01"));
        System.out.println(call("LoanmanageSubmitAction", c.toString(), "USER01"));
        System.out.println(Db.query("select pk_jkbx, djbh, djzt, spzt, approver, ybje, bbje from er_jkzb"));
        c = card("JK_SAVED_01", "{\"pagecode\":\"201102JCLF_card\",\"tableID\":\"head\",\"attrcode\":\"pk_org\"}");
        c.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows").get(0).getAsJsonObject().getAsJsonObject("values").getAsJsonObject("pk_org").addProperty("value", "ORG02");
        System.out.println(call("LoanmanageValueChangeAction", c.toString(), "USER01"));
    }
    void scratch2() {
        String r = call("LoanmanageSaveAction", NEW, "USER01");
        System.out.println(r);
        System.out.println(Db.query("select pk_jkbx, djbh, djzt, spzt, ybje, bbje from er_jkzb"));
        System.out.println(Db.query("select pk_busitem, pk_jkbx, ybje, bbje from er_busitem"));
    }
    //@Test
    void scratch() {
        System.out.println(call("LoanmanageTempletAction", "{\"pagecode\":\"201102JCLF_card\"}", "USER01"));
        System.out.println(call("LoanmanageTempletAction", "{\"pagecode\":\"nope\"}", "USER01"));
        System.out.println(call("LoanmanageViewAction", "{\"pagecode\":\"201102JCLF_card\",\"openbillid\":\"JK_SAVED_01\"}", "USER01"));
        System.out.println(call("LoanmanageViewAction", "{\"pagecode\":\"201102JCLF_card\",\"openbillid\":\"JK_SUBMIT_01\"}", "USER01"));
        System.out.println(call("LoanmanageViewAction", "{\"pagecode\":\"201102JCLF_card\",\"openbillid\":\"NOPE\"}", "USER01"));
    }
}
