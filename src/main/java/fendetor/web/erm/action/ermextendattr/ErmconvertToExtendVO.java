/*
 * Turns a form JSON string into a transaction-type VO built from a bill type record. The form is
 * converted to an NCCDjLXVO, whose code, names, group and lock flag are taken from transTypeVO.
 * Its business category is filled from the code prefix when unset, and its non-null attributes are
 * copied into a new DjLXVO. That DjLXVO is returned after the expense-type-2 rule is applied, and
 * any failure surfaces as a BusinessException.
 */
package fendetor.web.erm.action.ermextendattr;

import nc.bs.erm.util.ErmDjlxCache;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.er.djlx.NCCDjLXVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.BusinessException;
import nc.vo.pub.billtype.BilltypeVO;
import nc.vo.pub.lang.UFBoolean;

import fendetor.framework.core.json.IJson;
import fendetor.framework.web.convert.pattern.FormConvertor;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.pattern.form.Form;

public class ErmconvertToExtendVO {
	public Object convertToExtendVO(String userObj, BilltypeVO transTypeVO) throws BusinessException {
		NCCDjLXVO nccDjlxVO = null;
		DjLXVO djlxVO = null;

		IJson json = JsonFactory.create();
		FormConvertor formConvertor = new FormConvertor();
		try {
			Form form = json.fromJson(userObj, Form.class);
			nccDjlxVO = formConvertor.fromForm(NCCDjLXVO.class, form);

			// A form that parses to nothing is an error only when userObj was non-empty. An empty
			// userObj gives no VO.
			if (nccDjlxVO == null) {
				if (userObj != null && !"".equals(userObj)) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud", "02011001-0001"));
				}
				return null;
			}
			
			// The type name fills the name, the short name and both remark fields alike.
			nccDjlxVO.setDjlxbm(transTypeVO.getPk_billtypecode());
			nccDjlxVO.setDjlxmc(transTypeVO.getBilltypename());
			nccDjlxVO.setDjlxjc(transTypeVO.getBilltypename());
			nccDjlxVO.setDjlxmc_remark(transTypeVO.getBilltypename());
			nccDjlxVO.setDjlxjc_remark(transTypeVO.getBilltypename());
			nccDjlxVO.setPk_group(transTypeVO.getPk_group());
			nccDjlxVO.setDwbm("GLOBLE00000000000000");
			// A null lock flag becomes FALSE, so fcbz is never left null.
			if (transTypeVO.getIsLock() == null) {
				nccDjlxVO.setFcbz(UFBoolean.FALSE);// 默认false
			} else {
				nccDjlxVO.setFcbz(transTypeVO.getIsLock());
			}

			// 设置业务大类---先判断是否已经设置了业务大类，如果已设置就不用清空了，未设置就根据交易类型编码前缀设置
			if (nccDjlxVO.getDjdl() == null || "".equals(nccDjlxVO.getDjdl())) {
				// Prefixes 261 to 266 map in order to ma, ac, jk, bx, cs and at, and only 261 also
				// sets matype to 1; e.g. code "2641" gives bx. Other codes leave djdl empty.
				if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("261")) {
					nccDjlxVO.setDjdl("ma");
					nccDjlxVO.setMatype(1);
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("262")) {
					nccDjlxVO.setDjdl("ac");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("263")) {
					nccDjlxVO.setDjdl("jk");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("264")) {
					nccDjlxVO.setDjdl("bx");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("265")) {
					nccDjlxVO.setDjdl("cs");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("266")) {
					nccDjlxVO.setDjdl("at");
				}
			}
			
			// 复制非空属性到 DjLXVO
			if (nccDjlxVO != null) {
				djlxVO = new DjLXVO();
				String[] fields = nccDjlxVO.getAttributeNames();
				for (String field : fields) {
					Object obj =  nccDjlxVO.getAttributeValue(field);
					// Null attributes are skipped, so the new DjLXVO keeps its own values for
					// them.
					if (obj != null) {
						djlxVO.setAttributeValue(field, obj);
					}
				}
			}
			// 报销类型为2的交易类型，关闭确认、冲借款及申请控制
			if (ErmDjlxCache.getInstance().isNeedBxtype(djlxVO, 2)) {
				djlxVO.setIsqr(UFBoolean.FALSE);
				djlxVO.setIscontrast(UFBoolean.FALSE);
				djlxVO.setIs_mactrl(UFBoolean.FALSE);
			}
			
		} catch (Exception e) {
			// The BusinessException raised above for a non-empty form that converts to null is
			// also caught here and wrapped again.
			throw new BusinessException(e);
		}
		return djlxVO;
	}	
}
