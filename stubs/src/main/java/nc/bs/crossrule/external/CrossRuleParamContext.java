// Stand-in for the cross-check rule engine's query context (rule, field, org and the values entered so far).
package nc.bs.crossrule.external;

import java.util.Map;

public class CrossRuleParamContext {

	private final String ruleId;
	private final String key;
	private final String pk_group;
	private final String pk_org;
	private final Map<String, String[]> values;

	/**
	 * @param ruleId the cross-check rule
	 * @param key the field whose allowed values are asked for
	 * @param values the values already entered, by field
	 */
	public CrossRuleParamContext(String ruleId, String key, String pk_group, String pk_org,
			Map<String, String[]> values) {
		this.ruleId = ruleId;
		this.key = key;
		this.pk_group = pk_group;
		this.pk_org = pk_org;
		this.values = values;
	}

	public String getRuleId() {
		return ruleId;
	}

	public String getKey() {
		return key;
	}

	public Map<String, String[]> getValues() {
		return values;
	}
}
