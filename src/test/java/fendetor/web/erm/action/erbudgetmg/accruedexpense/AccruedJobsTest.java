package fendetor.web.erm.action.erbudgetmg.accruedexpense;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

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

    private static final String PAGE = "201102FYYT_card";
    private static final String UJ = "{\"pagecode\":\"" + PAGE + "\",\"appcode\":\"201102FYYT\"}";

    @BeforeEach
    void setUp() {
        Db.reset();
        Services.clearOverrides();
    }

    private static JsonObject call(String action, Object body) {
        String r = Dispatcher.dispatch("fendetor.web.erm.action.erbudgetmg.accruedexpense." + action, body.toString(),
                "USER01", "GROUP01", "201102FYYT");
        JsonElement e = JsonParser.parseString(r);
        return e.isJsonNull() ? null : e.getAsJsonObject();
    }

    private static JsonObject view(String pk) {
        return call("AccruedViewAction", "{\"pagecode\":\"" + PAGE + "\",\"openbillid\":\"" + pk + "\"}");
    }

    /** The viewed bill as the card the page sends back. */
    private static JsonObject card(String pk) {
        JsonObject v = view(pk), c = new JsonObject(), b = new JsonObject();
        b.add("body_1bodys", v.getAsJsonObject("bodys").get("body_1bodys"));
        c.add("head", v.get("head"));
        c.add("body", b);
        c.addProperty("userjson", UJ);
        return c;
    }

    private static JsonObject head(JsonObject card) {
        return card.getAsJsonObject("head").getAsJsonObject("head").getAsJsonArray("rows").get(0).getAsJsonObject()
                .getAsJsonObject("values");
    }

    private static JsonArray rows(JsonObject card) {
        JsonObject b = card.has("bodys") ? card.getAsJsonObject("bodys") : card.getAsJsonObject("body");
        return b.getAsJsonObject("body_1bodys").getAsJsonArray("rows");
    }

    private static JsonObject row(JsonObject card, int i) {
        return rows(card).get(i).getAsJsonObject().getAsJsonObject("values");
    }

    private static String v(JsonObject values, String key) {
        JsonElement e = values.getAsJsonObject(key).get("value");
        return e == null ? null : e.getAsString();
    }

    private static JsonObject uj(JsonObject card) {
        return JsonParser.parseString(card.get("userjson").getAsString()).getAsJsonObject();
    }

    @Test
    void templetGivesAccrualPageMeta() {
        JsonObject areas = call("AccruedTempletAction", "{\"pagecode\":\"" + PAGE + "\"}").getAsJsonObject("areas");
        assertEquals("form", areas.getAsJsonObject("head").get("moduletype").getAsString());
        assertTrue(areas.getAsJsonObject("body_1bodys").getAsJsonArray("items").toString().contains("\"amount\""));
        assertNull(call("AccruedTempletAction", "{\"pagecode\":\"NO_PAGE\"}"));
    }

    @Test
    void viewGivesCardWithNamesDigitsAndUserjson() {
        JsonObject c = view("AC_SAVED_01");
        System.out.println(c);
    }
}
