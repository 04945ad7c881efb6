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
            t.printStackTrace();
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
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan, "USER02"));
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan.replace("ORG01", "ORG02"), "USER01"));
        System.out.println(call("ExpenseaccountInvoiceScanAction", scan.replace("ORG01", "ORG09"), "USER01"));
    }
}
