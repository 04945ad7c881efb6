/*
 * Blocks further work on ERM bills whose header has saga_status or saga_frozen equal to 1. In
 * batch mode every bill is scanned first and one BusinessException lists the offending bill
 * numbers between two localized texts; otherwise the first flagged bill throws at once with a
 * localized text and no bill number. Both flags are read from each bill's parent VO.
 */
package fendetor.web.erm.pub.utils;

import java.util.ArrayList;
import java.util.List;

import nc.vo.jcom.lang.StringUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.AggregatedValueObject;
import nc.vo.pub.BusinessException;

/**
 * ERM bill UI utility methods.
 */
public class ErmBillUIUtil {
	/**
	 * Throws a BusinessException if any of the bills has saga status or saga frozen flag set.
	 *
	 * @param aggvos
	 * @param batchflag
	 * @param billNoField
	 * @throws BusinessException
	 */
	public static void checkFrozenForErm(AggregatedValueObject[] aggvos, boolean batchflag,
			String billNoField) throws BusinessException {
		// Filled only in batch mode, from the header field named by billNoField.
		String billNo = "";
		if (batchflag) {
			String sagaErrorMsg = null;
			List<String> frozenlist = new ArrayList();
			List<String> statuslist = new ArrayList();
			for (AggregatedValueObject aggVO : aggvos) {
				// Each attribute must hold an Integer or null, or the cast fails; an empty aggvos
				// array passes without error.
				Integer saga_status = (Integer) aggVO.getParentVO().getAttributeValue("saga_status");
				Integer saga_frozen = (Integer) aggVO.getParentVO().getAttributeValue("saga_frozen");
				billNo = (String) aggVO.getParentVO().getAttributeValue(billNoField);
				// saga_status is tested first, so a bill with both flags set is listed only as a
				// status case.
				if (saga_status != null && saga_status == 1) {
					statuslist.add(billNo);
				} else if (saga_frozen != null && saga_frozen == 1) {
					frozenlist.add(billNo);
				}
			}
			// message: prefix, comma-separated bill numbers, suffix
			if (statuslist.size() != 0) {
				// Status cases take precedence: with B1 in statuslist and B2 in frozenlist, the
				// message is text 0036 + "B1," + text 0037, and B2 is not named.
				sagaErrorMsg = NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("fendetor2011_0", "0nccloud2011-0036");
				for (int i = 0; i < statuslist.size(); i++) {
					sagaErrorMsg = sagaErrorMsg + statuslist.get(i) + ",";
				}
				sagaErrorMsg = sagaErrorMsg
						+ NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0",
						"0nccloud2011-0037");
			} else if (frozenlist.size() != 0) {
				// Reached only when no bill has saga_status 1; the suffix changes to text 0038.
				sagaErrorMsg = NCLangRes4VoTransl.getNCLangRes()
						.getStrByID("fendetor2011_0", "0nccloud2011-0036");
				for (int i = 0; i < frozenlist.size(); i++) {
					sagaErrorMsg = sagaErrorMsg + frozenlist.get(i) + ",";
				}
				sagaErrorMsg = sagaErrorMsg
						+ NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0",
						"0nccloud2011-0038");
			}
			// sagaErrorMsg stays null when neither list has entries, so nothing is thrown.
			if (!StringUtil.isEmptyWithTrim(sagaErrorMsg)) {
				throw new BusinessException(sagaErrorMsg);
			}
		} else {
			// Stops at the first flagged bill, so later bills are never examined.
			for (AggregatedValueObject aggVO : aggvos) {
				Integer saga_status = (Integer) aggVO.getParentVO().getAttributeValue("saga_status");
				Integer saga_frozen = (Integer) aggVO.getParentVO().getAttributeValue("saga_frozen");
				if (saga_status != null && saga_status == 1) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
							.getStrByID("fendetor2011_0", "0nccloud2011-0037"));
				} else if (saga_frozen != null && saga_frozen == 1) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes()
							.getStrByID("fendetor2011_0", "0nccloud2011-0038"));
				}
			}
		}
	}

}
