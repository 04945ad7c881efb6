/*
 * Checks the invoice link-query actions, which list the files attached to invoices, merged
 * invoices or expense bills, and the check run before an attachment is deleted. files parses a
 * link-query reply as a list of maps and keeps only each file's name. The names are sorted so that
 * assertions do not depend on reply order.
 */
package fendetor.web.erm.action.erminvoice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;

import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

class InvoiceLinkJobsTest {

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	static String call(String cls, String body) throws Exception {
		// User, group and app code are fixed. cls may carry a subpackage such as "linkquery." or
		// "attachment.".
		return Dispatcher.dispatch("fendetor.web.erm.action.erminvoice." + cls, body, "USER01", "GROUP01", "201102BCLF");
	}

	/** The sorted file names of a link-query reply. */
	static List<String> files(String cls, String body) throws Exception {
		List<String> names = new ArrayList<>();
		for (Object f : new Gson().fromJson(call("linkquery." + cls, body), List.class)) {
			// The cast assumes every entry is a map with a string name.
			names.add((String) ((Map<?, ?>) f).get("name"));
		}
		// A null comparator sorts the names in natural order.
		names.sort(null);
		return names;
	}

	@Test
	void linkQueryByBill() throws Exception {
		assertEquals(List.of("mobile.jpg", "taxi.pdf"), files("ErmInvoiceLinkQueryByBillAction", "{\"pk_jkbx\":\"BX_SAVED_01\"}"));
	}

	@Test
	void singleLinkAttachment() throws Exception {
		assertEquals(List.of("taxi.pdf"), files("ErmInvoiceSingleLinkAttachmentAction", "{\"pk_erminvoice\":\"INV01\"}"));
	}

	@Test
	void singleLinkQueryMergeRecord() throws Exception {
		// generatetype 1 treats the key as a merge record and lists the files of the invoices
		// merged into it.
		assertEquals(List.of("dinner.jpg", "lunch.jpg"),
				files("ErmInvoiceSingleLinkQueryAction", "{\"pk_erminvoice\":\"MERGE01\",\"generatetype\":\"1\"}"));
	}

	@Test
	void singleLinkQueryOtherBranches() throws Exception {
		assertEquals(List.of("taxi.pdf"), files("ErmInvoiceSingleLinkQueryAction", "{\"pk_erminvoice\":\"INV01\",\"generatetype\":\"0\"}"));
		// With only pk_busitem, the files come from that body row.
		assertEquals(List.of("mobile.jpg"), files("ErmInvoiceSingleLinkQueryAction", "{\"pk_busitem\":\"BX_SAVED_01_B1\"}"));
	}

	@Test
	void nothingFoundGivesEmptyList() throws Exception {
		assertEquals(List.of(), files("ErmInvoiceLinkQueryByBillAction", "{\"pk_jkbx\":\"BX_SUBMIT_01\"}"));
		assertEquals(List.of(), files("ErmInvoiceSingleLinkAttachmentAction", "{\"pk_erminvoice\":\"NOPE\"}"));
		// With both keys empty, the reply is still an empty list and not an error.
		assertEquals(List.of(), files("ErmInvoiceSingleLinkQueryAction", "{\"pk_erminvoice\":\"\",\"pk_busitem\":\"\"}"));
	}

	@Test
	void deleteBeforeCheck() throws Exception {
		Map<?, ?> r = new Gson().fromJson(call("attachment.DeleteBeforeCheckAction", "{\"attchment\":{\"pk_doc\":\"FILESTORE01\"}}"), Map.class);
		assertEquals("true", r.get("checkResult"));
	}

	@Test
	void deleteBeforeCheckRefusesInvoiceFiles() {
		for (String doc : new String[] { "FILESTORE04", "FILESTORE05", "FILESTORE92" }) {
			// The same code is expected for each refused document; doc is passed as the assertion
			// message so a failure shows which one.
			Throwable t = assertThrows(Throwable.class,
					() -> call("attachment.DeleteBeforeCheckAction", "{\"attchment\":{\"pk_doc\":\"" + doc + "\"}}"));
			assertEquals("0nccloud2011-0002", Dispatcher.messageOf(t), doc);
		}
	}
}
