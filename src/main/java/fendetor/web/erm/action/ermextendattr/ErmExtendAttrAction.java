/*
 * Builds the extended-attribute card of one transaction type for the page named in the request.
 * The request's pagecode and appcode pick a template for the session user and group. The request's
 * bill type key is turned into a type code, and that code's type record is wrapped as the parent
 * of a bill type VO and rendered by the card operator. The card's expense-percentage cell is then
 * normalised to four decimals.
 */
package fendetor.web.erm.action.ermextendattr;

import java.util.Map;

import nc.bs.logging.Logger;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.er.djlx.NCCBillTypeVO;
import nc.vo.er.djlx.NCCDjLXVO;
import nc.vo.ml.NCLangRes4VoTransl;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.model.row.Cell;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.billcard.BillCard;
import fendetor.framework.web.ui.pattern.billcard.BillCardOperator;
import fendetor.pubitf.erm.ermdjlx.IErmDjlxQueryService;
import fendetor.pubitf.platform.template.IAppTemplateAssignment;
import fendetor.putitf.riart.billtype.IBilltypeService;

/**
 * 交易类型扩展属性动作类
 *
 */
public class ErmExtendAttrAction implements ICommonAction {

	/**
	 * Builds the extended-attribute card of one transaction type. It uses the template assigned to
	 * the current user, group, appcode and pagecode. card stays null if anything throws before
	 * toCard.
	 */
	@Override
	public Object doAction(IRequest request) {
		// 0、json适配器
		IJson json = JsonFactory.create();
		
		// 1、转换请求获取参数
		String read = request.read();
		@SuppressWarnings("unchecked")
		Map<String, Object> view = (Map<String, Object>)json.fromJson(read, Map.class);
		RequestParam param = RequestParam.convertViewToParam(view);
		BillCard card = null;
		String pagecode = null;
		String appcode = null;

		String pk_billtypeid = null;
		String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
		String userid = SessionContext.getInstance().getClientInfo().getUserid();
		try {
			// Despite its name, the pk_billtypecode parameter holds the key that getBilltypeCode
			// turns into the code used at the lookup below.
			pk_billtypeid = (String) param.getParameter("pk_billtypecode");
			pagecode = (String) param.getParameter("pagecode");
			appcode = (String) param.getParameter("appcode");
			// Only pagecode is required here; a null appcode reaches the template lookup
			// unchecked.
			if(pagecode == null || "".equals(pagecode)){
				// 异常处理
				throw new Exception(NCLangRes4VoTransl.getNCLangRes().getStrByID("2011nccloud", "02011001-0002"));
			}
			String templetid = null;
			IAppTemplateAssignment service = ServiceLocator.find(IAppTemplateAssignment.class);
			try{
				templetid = service.getPriorTemplateID(userid, pk_group, appcode, pagecode);
			}catch(Exception e){
				// If wrapException returns, templetid stays null and the check below fails with
				// the appcode and pagecode in the message.
				ExceptionUtils.wrapException(e);
			}
			if(templetid == null ){
				// 异常处理
				throw new Exception(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0000") + appcode + " pagecode:" + pagecode );
			}

			BillCardOperator oper = new BillCardOperator(templetid, pagecode);

			// 2、查询接口
			/**
			 * 查询交易类型VO
			 */
			IBilltypeService billtypeService = ServiceLocator.find(IBilltypeService.class);
			String pk_billtypecode = billtypeService.getBilltypeCode(pk_billtypeid);

			NCCDjLXVO vo =  ServiceLocator.find(IErmDjlxQueryService.class).getDjLXVOByDJLXBM(pk_billtypecode, pk_group);
			// An unknown type still yields a card, built from an empty VO, so its fields are
			// blank.
			if(vo == null){
				vo = new NCCDjLXVO();
			}
			/**
			 * 组织为 NCCBillTypeVO
			 */

			NCCBillTypeVO billTypeVO = new NCCBillTypeVO();
			billTypeVO.setParentVO(vo);

			/**
			 * 将查询结果转为 BillCard
			 */

			card = oper.toCard(billTypeVO);

			//调整费用占比默认格式
			if(card.getHead().getModel().getRows()!=null){
				Row row = card.getHead().getModel().getRows()[0];
				Cell cell = row.getCell("bx_percentage");
				// An empty value becomes "0.0000", and a value without a point gets ".0000"
				// appended, e.g. "5" becomes "5.0000". A value such as "12.5" is kept as it is,
				// and the scale of 4 applies in each case.
				if(cell.getValue() == null || "".equals(cell.getValue())){
					cell.setValue("0.0000");
				}else{
					if(String.valueOf(cell.getValue()).indexOf(".") < 0){
						cell.setValue(String.valueOf(cell.getValue()) + ".0000");
					}					
				}
				cell.setScale(4);
			}
		
		} catch (Exception e) {
			ExceptionUtils.wrapException(e);
			Logger.error(e.getMessage());
		}

		return card;
	}
}
