// Stand-in for the application server's expense common utility service (currency digits, local currencies, bill types, cross rules).
package nc.fendetor.pubitf.erm.pub;

import nc.bs.crossrule.external.CrossRuleParamContext;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;

public interface IErmCommonUtilService {

	String getOrgLocalCurrPK(String pk_org) throws BusinessException;

	String getGroupCurrpk(String pk_group) throws BusinessException;

	String getGlobalCurrPk(String pk_org) throws BusinessException;

	/** {digit, rounding mode} of the currency. */
	int[] getCurrDigitAndRoundtype(String pk_currtype) throws BusinessException;

	int getCurrDigit(String pk_currtype);

	int getRateDigit(String pk_org, String pk_currtype, String orgLocalCurr) throws BusinessException;

	int getGroupRateDigit(String pk_org, String pk_group, String pk_currtype) throws BusinessException;

	int getGlobalRateDigit(String pk_org, String pk_currtype) throws BusinessException;

	BilltypeVO getBillTypeInfo(String code, String pk_group) throws BusinessException;

	String[] getFilterValue(CrossRuleParamContext context) throws BusinessException;
}
