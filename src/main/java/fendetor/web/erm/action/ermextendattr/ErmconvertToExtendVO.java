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
	/**
	 * Parses a form JSON into NCCDjLXVO and fills its identity fields from transTypeVO. It then
	 * copies the non-null attributes into a new DjLXVO. Any exception surfaces as a
	 * BusinessException.
	 */
	public Object convertToExtendVO(String userObj, BilltypeVO transTypeVO) throws BusinessException {
		NCCDjLXVO vxvo = null;
		DjLXVO vxo = null;

		IJson json = JsonFactory.create();
		FormConvertor formConver = new FormConvertor();
		try {
			Form form = json.fromJson(userObj, Form.class);
			vxvo = formConver.fromForm(NCCDjLXVO.class, form);

			// A form that parses to nothing is an error only when userObj was non-empty. An empty
			// userObj gives no VO.
			if (vxvo == null) {
				if (userObj != null && !"".equals(userObj)) {
					throw new BusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud", "02011001-0001"));
				}
				return null;
			}
			
			vxvo.setDjlxbm(transTypeVO.getPk_billtypecode());
			vxvo.setDjlxmc(transTypeVO.getBilltypename());
			vxvo.setDjlxjc(transTypeVO.getBilltypename());
			vxvo.setDjlxmc_remark(transTypeVO.getBilltypename());
			vxvo.setDjlxjc_remark(transTypeVO.getBilltypename());
			vxvo.setPk_group(transTypeVO.getPk_group());
			vxvo.setDwbm("GLOBLE00000000000000");
			// fcbz follows the billtype lock flag and falls back to FALSE when it is unset.
			if (transTypeVO.getIsLock() == null) {
				vxvo.setFcbz(UFBoolean.FALSE);// 默认false
			} else {
				vxvo.setFcbz(transTypeVO.getIsLock());
			}

			// 设置业务大类---先判断是否已经设置了业务大类，如果已设置就不用清空了，未设置就根据交易类型编码前缀设置
			if (vxvo.getDjdl() == null || "".equals(vxvo.getDjdl())) {
				if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("261")) {
					vxvo.setDjdl("ma");
					vxvo.setMatype(1);
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("262")) {
					vxvo.setDjdl("ac");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("263")) {
					vxvo.setDjdl("jk");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("264")) {
					vxvo.setDjdl("bx");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("265")) {
					vxvo.setDjdl("cs");
				} else if (transTypeVO.getPk_billtypecode() != null
						&& transTypeVO.getPk_billtypecode().startsWith("266")) {
					vxvo.setDjdl("at");
				}
			}
			
			// 复制非空属性到 DjLXVO
			if (vxvo != null) {
				vxo = new DjLXVO();
				String[] fields = vxvo.getAttributeNames();
				for (String field : fields) {
					Object obj =  vxvo.getAttributeValue(field);
					// Null attributes are skipped, so those fields keep whatever a new DjLXVO
					// holds.
					if (obj != null) {
						vxo.setAttributeValue(field, obj);
					}
				}
			}
			// 报销类型为2的交易类型，关闭确认、冲借款及申请控制
			if (ErmDjlxCache.getInstance().isNeedBxtype(vxo, 2)) {
				vxo.setIsqr(UFBoolean.FALSE);
				vxo.setIscontrast(UFBoolean.FALSE);
				vxo.setIs_mactrl(UFBoolean.FALSE);
			}
			
		} catch (Exception e) {
			throw new BusinessException(e);
		}
		return vxo;
	}	
}
