/*
 * Runs each reference SQL builder through the stub Dispatcher by class name, as USER01 by default
 * in GROUP01 with app code 201102BCLF, and expects orderSql to be null. rows() runs the returned
 * extraSql fragment and its parameters against the Db, after checking that the count of "?" marks
 * matches the parameter count. It returns the pks of the first column, joined by commas. Tests
 * change Db rows or override IBXBillPrivate to vary what the builders see, and setUp resets both.
 */
package fendetor.web.erm.action.ref.sqlbuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import nc.itf.arap.prv.IBXBillPrivate;
import nc.vo.pub.BusinessException;
import stubs.host.Dispatcher;
import stubs.server.BXBillPrivateImpl;
import stubs.server.Db;
import stubs.server.Services;

class RefSqlBuildersJobsTest {

	private static final String ACC = "select pk_bankaccbas from bd_bankaccbas";

	@BeforeEach
	void setUp() {
		Db.reset();
		Services.clearOverrides();
	}

	private static JsonObject ref(String cls, String body) {
		return ref(cls, body, "USER01");
	}

	private static JsonObject ref(String cls, String body, String user) {
		// Single quotes become double quotes, so test bodies are written without escaping.
		String json = Dispatcher.dispatch("fendetor.web.erm.action.ref.sqlbuilder." + cls, body.replace('\'', '"'), user, "GROUP01", "201102BCLF");
		JsonObject r = JsonParser.parseString(json).getAsJsonObject();
		assertTrue(r.get("orderSql").isJsonNull());
		return r;
	}

	/** The pks the select gives with the builder's fragment and parameters (their counts agree). */
	private static String rows(String select, JsonObject r) {
		String sql = r.get("extraSql").getAsString();
		List<Object> ps = new ArrayList<>();
		for (JsonElement e : r.getAsJsonArray("parameters")) {
			// JSON numbers bind as Integer (enablestate 2) and everything else binds as a string.
			ps.add(e.getAsJsonPrimitive().isNumber() ? (Object) e.getAsInt() : e.getAsString());
		}
		// Counts the "?" marks by length difference: a fragment with two marks needs exactly two
		// parameters, and the SQL is shown on failure.
		assertEquals(sql.length() - sql.replace("?", "").length(), ps.size(), sql);
		List<String> pks = new ArrayList<>();
		// The fragment is appended right after "where 1 = 1", so it must bring its own connector
		// and may be empty. Ordering by the first column keeps the joined pks stable.
		for (Map<String, Object> row : Db.query(select + " where 1 = 1" + sql + " order by 1", ps.toArray())) {
			pks.add((String) row.values().iterator().next());
		}
		return String.join(",", pks);
	}

	private static String list(JsonObject r, String key) {
		// Strips brackets and quotes from the JSON array, so ["PROJ01","PROJ09"] gives
		// PROJ01,PROJ09; JSON null gives null.
		return r.get(key).isJsonNull() ? null : r.get(key).toString().replaceAll("[\\[\\]\"]", "");
	}

	@Test
	void jkbxTranstypeGivesLoanAndClaimTypes() {
		String select = "select pk_billtypecode from bd_billtype";
		assertEquals("2631,2641", rows(select, ref("JkbxTranstypeRefSqlBuilder", "{}")));
		// Giving 2631 bxtype 2 drops it from the result.
		Db.update("update er_djlx set bxtype = 2 where djlxbm = '2631'");
		assertEquals("2641", rows(select, ref("JkbxTranstypeRefSqlBuilder", "{}")));
	}

	@ParameterizedTest
	@ValueSource(strings = { "LiabilityCenterOrgTreeRefSqlBuilder", "ProdLineDefaultGridRefSqlBuilder", "PublicDefaultRefSqlBuilder" })
	void conditionsBecomeParametersAndCrossRuleFilterPks(String cls) {
		// Only pk_org and enablestate are expected as parameters, in that order; the key "x y" and
		// the empty pk_group add none. The crossrule list comes back as filterPks, and an empty
		// crossrule gives null.
		JsonObject r = ref(cls, "{'queryCondition':{'pk_org':'ORG01','enablestate':2,'x y':'1','pk_group':'',"
				+ "'crossrule':['PROJ01','PROJ09']}}");
		assertEquals("PROJ01", rows("select pk_project from bd_project", r));
		assertEquals("ORG01,2", list(r, "parameters"));
		assertEquals("PROJ01,PROJ09", list(r, "filterPks"));
		assertEquals(null, list(ref(cls, "{'queryCondition':{'crossrule':''}}"), "filterPks"));
	}

	@Test
	void orgTreeManGivesOrgsOfManagedDepts() {
		// USER02 sees only ORG02 and USER01 sees both orgs.
		assertEquals("ORG02", rows("select pk_org from org_orgs", ref("OrgTreeManRef", "{}", "USER02")));
		assertEquals("ORG01,ORG02", rows("select pk_org from org_orgs", ref("OrgTreeManRef", "{}")));
	}

	@Test
	void orgTreeFiltersPermittedOrgs() {
		// For USER02 permission shows up only in filterPks; the SQL itself still yields both orgs.
		JsonObject r = ref("OrgTreeRefSqlBuilder", "{'queryCondition':{'appcode':'201102BCLF','pk_group':'GROUP01'}}", "USER02");
		assertEquals("ORG02", list(r, "filterPks"));
		assertEquals("ORG01,ORG02", rows("select pk_org from org_orgs", r));
		String body = "{'queryCondition':{'appcode':'201102BCLF','isVerison':'Y'}}";
		assertEquals("ORG01_V,ORG02_V", list(ref("OrgTreeRefSqlBuilder", body), "filterPks"));
		// An unknown user gets null filterPks.
		assertEquals(null, list(ref("OrgTreeRefSqlBuilder", body, "NOBODY"), "filterPks"));
	}

	@Test
	void projectTreeRestrictsToParticipatingOrg() {
		String select = "select pk_project from bd_project";
		assertEquals("PROJ02", rows(select, ref("ProjecTreetGridRef", "{'queryCondition':{'org_id':'ORG02'}}")));
		// An empty org_id adds no restriction.
		assertEquals("PROJ01,PROJ02", rows(select, ref("ProjecTreetGridRef", "{'queryCondition':{'org_id':''}}")));
	}

	@Test
	void psnbankaccFiltersBankTypeOfTreeNode() {
		assertEquals("BANKACC01B", rows(ACC, ref("PsnbankaccRefSqlBuilder", "{'pid':'BANKTYPE01'}")));
		assertEquals("BANKACC01,BANKACC01B,BANKACC02", rows(ACC, ref("PsnbankaccRefSqlBuilder", "{'pid':''}")));
	}

	@Test
	void psnbankaccTreeGivesAccountsOfRequestPerson() {
		String body = "{'queryCondition':{'pk_psndoc':'PSN01'},'pid':'BANKTYPE01'}";
		assertEquals("BANKACC01B", rows(ACC, ref("PsnbankaccTreeGridRef", body)));
		assertEquals("BANKACC02", rows(ACC, ref("PsnbankaccTreeGridRef", "{'queryCondition':{'pk_psndoc':'PSN02'},'pid':null}")));
	}

	@Test
	void psndocClassTreeRestrictsDeptOrOrg() {
		String select = "select pk_psndoc from bd_psnjob";
		// With pk_dept given, DEPT01's person PSN01 is returned even though org_id names ORG02.
		assertEquals("PSN02", rows(select, ref("PsndocClassTreeGridRef", "{'queryCondition':{'org_id':'ORG02','tradetype':'2641'}}")));
		assertEquals("PSN01", rows(select, ref("PsndocClassTreeGridRef", "{'queryCondition':{'org_id':'ORG02','pk_dept':'DEPT01'}}")));
		assertEquals("PSN01,PSN02", rows(select, ref("PsndocClassTreeGridRef", "{'queryCondition':{'org_id':''}}")));
	}

	@Test
	void psndocTreeGivesAgentPeopleOfRequestTradetype() {
		List<String> tradetypes = new ArrayList<>();
		// Records the djlxbm of each getAgentWhereString call; the request without a tradetype is
		// expected to pass null.
		Services.override(IBXBillPrivate.class, new BXBillPrivateImpl() {
			@Override
			public String getAgentWhereString(String psn, String roler, String djlxbm, String user, String djrq, String dwbm) throws BusinessException {
				tradetypes.add(djlxbm);
				return super.getAgentWhereString(psn, roler, djlxbm, user, djrq, dwbm);
			}
		});
		String select = "select a.pk_psndoc from bd_psndoc a";
		assertEquals("PSN02", rows(select, ref("PsndocTreeGridRef", "{'queryCondition':{'tradetype':'2641','org_id':'ORG01'}}", "USER02")));
		assertEquals("PSN01", rows(select, ref("PsndocTreeGridRef", "{'queryCondition':{}}")));
		assertEquals("[2641, null]", tradetypes.toString());
	}
}
