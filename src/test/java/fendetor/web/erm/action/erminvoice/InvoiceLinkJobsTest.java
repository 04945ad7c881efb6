package fendetor.web.erm.action.erminvoice;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class InvoiceLinkJobsTest {

    @BeforeEach
    void setUp() {
        Db.reset();
        Services.clearOverrides();
    }

    static String call(String cls, String body) {
        try {
            return Dispatcher.dispatch("fendetor.web.erm.action.erminvoice." + cls, body, "USER01", "GROUP01", "201102BCLF");
        } catch (Throwable t) {
            return "ERR " + Dispatcher.statusOf(t) + " " + Dispatcher.messageOf(t) + " / " + t;
        }
    }

    @Test
    void scratch() {
        System.out.println(call("linkquery.ErmInvoiceLinkQueryByBillAction", "{\"pk_jkbx\":\"BX_SAVED_01\"}"));
        System.out.println(call("linkquery.ErmInvoiceLinkQueryByBillAction", "{\"pk_jkbx\":\"BX_SUBMIT_01\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkAttachmentAction", "{\"pk_erminvoice\":\"INV01\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkAttachmentAction", "{\"pk_erminvoice\":\"NOPE\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkQueryAction", "{\"pk_erminvoice\":\"MERGE01\",\"generatetype\":\"1\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkQueryAction", "{\"pk_erminvoice\":\"INV01\",\"generatetype\":\"0\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkQueryAction", "{\"pk_busitem\":\"BX_SAVED_01_B1\"}"));
        System.out.println(call("linkquery.ErmInvoiceSingleLinkQueryAction", "{}"));
        System.out.println(call("attachment.DeleteBeforeCheckAction", "{\"attchment\":{\"pk_doc\":\"FILESTORE04\"}}"));
        System.out.println(call("attachment.DeleteBeforeCheckAction", "{\"attchment\":{\"pk_doc\":\"FILESTORE05\"}}"));
        System.out.println(call("attachment.DeleteBeforeCheckAction", "{\"attchment\":{\"pk_doc\":\"FILESTORE01\"}}"));
    }
}
