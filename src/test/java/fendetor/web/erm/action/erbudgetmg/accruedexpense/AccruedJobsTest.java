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
import nc.vo.pub.BusinessException;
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
        JsonObject c = view("AC_SAVED_01"), h = head(c);
        assertEquals("Org One", h.getAsJsonObject("pk_org").get("display").getAsString());
        assertEquals("2000.00", v(h, "amount"));
        assertEquals(2, rows(c).size());
        assertEquals("{\"RATECONTORL\":\"N\",\"ZZBWB\":\"CURR_CNY\"}", uj(c).toString());
        c = view("AC_SUBMIT_01");
        assertEquals("60000", v(row(c, 0), "amount"));
        assertEquals(0, row(c, 0).getAsJsonObject("amount").get("scale").getAsInt());
        assertEquals("2880.00", v(row(c, 0), "group_amount"));
        assertEquals("CURR_JPY", uj(c).get("ZZBWB").getAsString());
        assertNull(view("NO_BILL"));
    }

    @Test
    void saveNewAndEditedBillThenViewAndSubmit() {
        JsonObject c = JsonParser.parseString("{\"head\":{\"head\":{\"rows\":[{\"status\":\"2\",\"values\":{"
                + "\"pk_org\":{\"value\":\"ORG02\"},\"pk_tradetype\":{\"value\":\"2621\"},\"billdate\":{\"value\":\"2024-04-01\"},"
                + "\"operator_dept\":{\"value\":\"DEPT02\"}}}]}},\"body\":{\"body_1bodys\":{\"rows\":[{\"rowid\":\"r1\",\"status\":\"2\","
                + "\"values\":{\"pk_accrued_detail\":{\"value\":\"r1\"},\"amount\":{\"value\":\"1000.4\"}}},"
                + "{\"rowid\":\"r2\",\"status\":\"2\",\"values\":{\"amount\":{\"value\":\"500\"}}}]}}}").getAsJsonObject();
        c.addProperty("userjson", UJ);
        JsonObject saved = call("AccruedSaveAction", c), h = head(saved);
        String pk = v(h, "pk_accrued_bill");
        assertTrue(v(h, "billno").startsWith("YT20240401"));
        assertEquals("1", v(h, "billstatus"));
        assertNotEquals("r1", v(row(saved, 0), "pk_accrued_detail"));
        assertEquals("1500", v(head(view(pk)), "amount"));

        c = card(pk);
        row(c, 0).getAsJsonObject("amount").addProperty("value", "700");
        rows(c).get(0).getAsJsonObject().addProperty("status", "1");
        JsonObject added = rows(c).get(1).deepCopy().getAsJsonObject();
        added.addProperty("rowid", "new1");
        added.addProperty("status", "2");
        rows(c).add(added);
        saved = call("AccruedSaveAction", c);
        assertEquals(pk, v(head(saved), "pk_accrued_bill"));
        assertEquals("1700.00000000", v(head(saved), "amount"));
        assertEquals(2, rows(saved).size());
        String newKey = v(row(saved, 1), "pk_accrued_detail");
        assertFalse(newKey.equals(v(row(c, 1), "pk_accrued_detail")) || newKey.isEmpty());
        assertEquals(3, rows(view(pk)).size());

        assertEquals("3", v(head(call("AccruedSubmitAction", card(pk)).getAsJsonObject("bill")), "apprstatus"));
    }

    @Test
    void submitMovesSavedBillAndFollowsBothReplyShapes() {
        JsonObject r = call("AccruedSubmitAction", card("AC_SAVED_01"));
        assertEquals("AC_SAVED_01", r.getAsJsonObject("billvo").getAsJsonObject("parentVO").get("pk_accrued_bill").getAsString());
        assertEquals("3", v(head(r.getAsJsonObject("bill")), "apprstatus"));
        assertEquals(3, Db.query("select apprstatus from er_accrued_bill where pk_accrued_bill = 'AC_SAVED_01'").get(0).get("apprstatus"));
        Db.reset();
        Services.override(IAccruedService.class, new AccruedServiceImpl() {
            @Override
            public Object submit(FYYTBillVO vo, RequestParam param) throws BusinessException {
                return ((Map<?, ?>) super.submit(vo, param)).get("billvo");
            }
        });
        r = call("AccruedSubmitAction", card("AC_SAVED_01"));
        assertFalse(r.has("billvo"));
        assertEquals("3", v(head(r), "apprstatus"));
    }

    @Test
    void budgetAlarmAndMissingPagecode() {
        Services.override(IAccruedService.class, new AccruedServiceImpl() {
            @Override
            public FYYTBillVO save(FYYTBillVO vo, RequestParam param) throws Exception {
                throw new InvocationTargetException(new Exception(new BugetAlarmBusinessException("over budget")));
            }

            @Override
            public Object submit(FYYTBillVO vo, RequestParam param) throws Exception {
                throw new InvocationTargetException(new BugetAlarmBusinessException("over again"));
            }
        });
        JsonObject c = card("AC_SAVED_01");
        assertEquals("over budget", uj(call("AccruedSaveAction", c)).get("bugetAlarm").getAsString());
        assertEquals("over again", uj(call("AccruedSubmitAction", c)).get("bugetAlarm").getAsString());
        Services.clearOverrides();
        c.addProperty("userjson", "{\"appcode\":\"201102FYYT\"}");
        JsonObject sent = c;
        assertThrows(RuntimeException.class, () -> call("AccruedSaveAction", sent));
        assertEquals(2L, ((Number) Db.query("select count(*) n from er_accrued_bill").get(0).get("n")).longValue());
    }

    private static JsonObject event(JsonObject card, String attr, String value, boolean body) {
        JsonObject e = new JsonObject();
        e.add("card", card);
        e.addProperty("attrcode", attr);
        e.addProperty("userjson", UJ);
        JsonObject nv = new JsonObject();
        nv.addProperty("value", value);
        if (body) {
            JsonObject ch = new JsonObject();
            ch.addProperty("rowid", rows(card).get(1).getAsJsonObject().get("rowid").getAsString());
            ch.add("newvalue", nv);
            JsonArray a = new JsonArray();
            a.add(ch);
            e.add("changedrows", a);
            row(card, 1).getAsJsonObject(attr).addProperty("value", value);
        } else {
            e.add("newvalue", nv);
            head(card).getAsJsonObject(attr).addProperty("value", value);
        }
        return call("AccruedValueChangedAction", e);
    }

    @Test
    void valueChangedRecomputesHeadAndBodyEdits() {
        JsonObject c = card("AC_SAVED_01");
        JsonObject rt = new JsonObject();
        rt.addProperty("value", "RATETYPE01");
        head(c).add("zzhllx", rt);
        JsonObject r = event(c, "pk_currtype", "CURR_JPY", false);
        assertEquals("0.04800000", v(head(r), "org_currinfo"));
        assertEquals("2000", v(head(r), "amount"));
        assertEquals("96.00", v(head(r), "org_amount"));
        assertEquals("57.60", v(row(r, 0), "org_amount"));
        assertEquals("{\"crossrule\":\"{\\\"head\\\":{}}\",\"RATECONTORL\":\"N\",\"ZZBWB\":\"CURR_CNY\",\"isBaseRateCategory\":true}",
                uj(r).toString());

        r = event(card("AC_SUBMIT_01"), "amount", "1234.6", true);
        assertEquals("1235", v(row(r, 1), "amount"));
        assertEquals("59.28", v(row(r, 1), "group_amount"));
        assertEquals("61235", v(head(r), "amount"));
        assertEquals("CURR_JPY", uj(r).get("ZZBWB").getAsString());

        assertEquals("{}", call("AccruedValueChangedAction", "{\"attrcode\":\"pk_org\",\"card\":{}}").toString());
    }
}
