/*
 * Dispatches each approval handler class with a body that describes a failed approval (bill type,
 * bill number B001, exception class name and message) and checks the bean it returns. Budget
 * alarms are expected to give code 312 with skip code ntbCheck. The expense handler also maps
 * ErmException to jkCheck and ProjBudgetAlarmBusinessException to proBudgetCheck. Any other
 * exception, including a non-business one, gives 313 with an empty skip code. The error text and
 * the detail html carry the message.
 */
package fendetor.web.erm.pub;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fendetor.web.erm.pub.erbudgetmg.accrued.workflow.AccruedApproveServiceImpl;
import fendetor.web.erm.pub.erbudgetmg.workflow.FysqApproveServiceImpl;
import fendetor.web.erm.pub.expenseaccount.workflow.ExpenseaccountApproveServiceImpl;
import stubs.host.Dispatcher;
import stubs.server.Db;
import stubs.server.Services;

/** The three approval handlers as the approval centre calls them through the host. */
class ApproveHandlersJobsTest {

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	/** Approving the bill failed with the named exception: the handler's bean. */
	private static JsonObject failed(Class<?> handler, String billtype, String exception, String message) {
		// The exception is named by its class name string, not thrown.
		String body = "{\"billtype\":\"" + billtype + "\",\"billno\":\"B001\",\"exception\":\"" + exception
				+ "\",\"message\":\"" + message + "\"}";
		return JsonParser.parseString(Dispatcher.dispatch(handler.getName(), body, "USER01", "GROUP01", null))
				.getAsJsonObject();
	}

	/** Code, skip code, error and the detail's html of a bean. */
	private static void assertBean(String code, String skip, String message, JsonObject bean) {
		assertEquals(code, bean.get("code").getAsString());
		// Only the first skip code is checked.
		assertEquals(skip, bean.getAsJsonArray("skipCodes").get(0).getAsString());
		assertEquals(message, bean.get("error").getAsString());
		assertEquals("<html><body>" + message + "</body></html>",
				bean.getAsJsonObject("detail").get("html").getAsString());
	}

	@Test
	void accruedHandler() {
		assertBean("312", "ntbCheck", "over budget",
				failed(AccruedApproveServiceImpl.class, "262X", "nc.vo.er.exception.BugetAlarmBusinessException", "over budget"));
		assertBean("313", "", "no period",
				failed(AccruedApproveServiceImpl.class, "262X", "nc.vo.pub.BusinessException", "no period"));
	}

	@Test
	void fysqHandler() {
		assertBean("312", "ntbCheck", "over budget",
				failed(FysqApproveServiceImpl.class, "261X", "nc.vo.er.exception.BugetAlarmBusinessException", "over budget"));
		// A non-business exception also maps to code 313.
		assertBean("313", "", "closed",
				failed(FysqApproveServiceImpl.class, "261X", "java.lang.IllegalStateException", "closed"));
	}

	@Test
	void expenseHandler() {
		Class<?> h = ExpenseaccountApproveServiceImpl.class;
		assertBean("312", "ntbCheck", "over budget", failed(h, "264X", "nc.vo.er.exception.BugetAlarmBusinessException", "over budget"));
		assertBean("312", "jkCheck", "loan limit", failed(h, "264X", "nc.vo.er.exception.ErmException", "loan limit"));
		assertBean("312", "proBudgetCheck", "project over",
				failed(h, "264X", "nc.vo.er.exception.ProjBudgetAlarmBusinessException", "project over"));
		assertBean("313", "", "other", failed(h, "264X", "nc.vo.pub.BusinessException", "other"));
	}
}
