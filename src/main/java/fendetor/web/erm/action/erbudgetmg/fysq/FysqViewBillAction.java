/*
 * Loads one expense-request bill for browse mode and returns it as an extended bill card, or null
 * when the service finds no bill. After viewBill, the head's first row is patched so the
 * actual-traveller cell shows person names. Several queries then decide the flags the page needs:
 * whether the trade type skips amounts, whether the bill may still be changed, and whether history
 * links apply. These flags, the NC004 group parameter and the local currency of the head's pk_org
 * go to the client as the card's user JSON.
 */
package fendetor.web.erm.action.erbudgetmg.fysq;

import com.alibaba.fastjson.JSONObject;
import com.yonyou.cloud.utils.StringUtils;

import java.util.Map;

import nc.bs.erm.util.ErmDjlxCache;
import nc.bs.framework.common.InvocationInfoProxy;
import nc.bs.logging.Logger;
import nc.itf.bd.psn.psndoc.IPsndocQueryService;
import nc.fendetor.dto.erm.erbudgetmg.fysq.FYSQBillVO;
import nc.fendetor.util.erm.expenseaccount.Func;
import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.pubitf.erm.matterapp.IErmMatterAppBillQuery;
import nc.pubitf.para.SysInitQueryForNcc;
import nc.pubitf.uapbd.CurrencyRateUtilHelper;
import nc.vo.bd.psn.PsndocVO;
import nc.vo.ep.bx.BXHeaderVO;
import nc.vo.er.djlx.DjLXVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCard;
import fendetor.framework.web.ui.pattern.extbillcard.ExtBillCardOperator;
import fendetor.pubitf.erm.erbudgetmg.fysq.IFysqMainService;
import fendetor.web.erm.util.expenseaccount.DataChangeLogic;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;
import fendetor.web.erm.util.fysq.FysqMainUtil;

/**
 * 费用申请单--浏览态动作类
 * 
 *
 */
public class FysqViewBillAction implements ICommonAction {
	@Override
	public Object doAction(IRequest request) {
		// 0、json适配器
		IJson json = JsonFactory.create();
		
		// 1、转换请求获取参数
		String read = request.read();
		@SuppressWarnings("unchecked")
		Map<String, Object> view = (Map<String, Object>)json.fromJson(read, Map.class);
		RequestParam param = RequestParam.convertViewToParam(view);
		String pagecode = (String) param.getParameter("pagecode");
		// 2、查询接口
		ExtBillCardOperator oper = new ExtBillCardOperator(pagecode);
		FYSQBillVO fysqBillVO = null;
		IFysqMainService service = ServiceLocator.find(IFysqMainService.class);
		ExtBillCard grid = null;
		try {
			fysqBillVO = service.viewBill(param);
			if (null == fysqBillVO){
				return null;
			}
			grid = FysqMainUtil.transferFysqVOToExtBillCard(fysqBillVO, oper);
			// Only the first head row is read and patched, so the transfer must yield at least one
			// head row.
			Row row = grid.getHead().getModel().getRows()[0];
			String actualPedestrianValArr = (String) row.getCell("actualpedestrian").getValue();
			//实际出行人
			if(StringUtils.isNoneBlank(actualPedestrianValArr) && actualPedestrianValArr.split(",").length > 1){
				String actualPedestrianDisplayVal = "";

				IPsndocQueryService psndocService = ServiceLocator.find(IPsndocQueryService.class);

				PsndocVO[] psndocVOs = psndocService.queryPsndocByPks(actualPedestrianValArr.split(","));

				for(PsndocVO psndocVO : psndocVOs){
					actualPedestrianDisplayVal += psndocVO.getName() + ",";
				}

				// Drops the trailing comma, so "Li,Wang," becomes "Li,Wang". When no person is
				// found the display is left as it is.
				if(actualPedestrianDisplayVal.length() > 0){
					row.getCell("actualpedestrian").setDisplay(actualPedestrianDisplayVal.substring(0, actualPedestrianDisplayVal.length() -1));
				}

			}


			//交易类型是否不录入金额
			boolean noAmount = false;
			// A trade type absent from the cache, or one with a null flag, counts as a type where
			// amounts are entered.
			DjLXVO djlxVO = ErmDjlxCache.getInstance().getDjlxVO(InvocationInfoProxy.getInstance().getGroupId(), (String)row.getCell("pk_tradetype").getValue());
			if(djlxVO!=null){
				noAmount = djlxVO.getNoamount()==null?false:djlxVO.getNoamount().booleanValue();
			}
			Boolean hasConnect = false;
			BXHeaderVO[] vos = service.linkQueryJKBX((String)fysqBillVO.getParentVO().getAttributeValue("pk_tradetype"), (String)fysqBillVO.getParentVO().getAttributeValue("pk_mtapp_bill"));
			if(vos!=null && vos.length>0){
				hasConnect = true;
			}
			Boolean canChange = true;
			// These casts unbox, so a null status throws and control passes to the catch below.
			int close_status = (Integer)fysqBillVO.getParentVO().getAttributeValue("close_status");
			int effectstatus = (Integer)fysqBillVO.getParentVO().getAttributeValue("effectstatus");
			int billstatus =  (Integer)fysqBillVO.getParentVO().getAttributeValue("billstatus");
			int apprstatus =  (Integer)fysqBillVO.getParentVO().getAttributeValue("apprstatus");

			boolean validChange = false;
			// E.g. a bill key A1 gives the clause <table>.sourcechangeid='A1', with the table name
			// taken from MatterAppVO.
			String search = new StringBuilder().append(MatterAppVO.getDefaultTableName()).append(".").append("sourcechangeid").append("='").append((String)fysqBillVO.getParentVO().getAttributeValue("pk_mtapp_bill")).append("'").toString();
			IErmMatterAppBillQuery query = ServiceLocator.find(IErmMatterAppBillQuery.class);
            AggMatterAppVO[] appVos = query.queryBillByWhere(search);
            
            if(appVos!=null&&appVos.length>0){
                for (AggMatterAppVO vo:appVos){
                    // A matching bill counts only if neither its billstatus nor its apprstatus is
                    // -1; the first such bill ends the scan.
                    if(vo.getParentVO().getBillstatus()!=-1&&vo.getParentVO().getApprstatus()!=-1){
                        validChange = true;
                        break;
                    }
                }
            }
			
			// Any single condition forbids changes, e.g. close_status 1 alone is enough.
			if(close_status==1||effectstatus==0||billstatus==-1||apprstatus==-1||hasConnect||validChange){
				canChange = false;
			}

			boolean linkHis = false;//联查历史等追溯单据使用
			// linkHis needs no counted matching bill and both of this bill's own statuses other
			// than -1. It can therefore be true while canChange is false, e.g. when effectstatus
			// is 0.
			if(!validChange&&(billstatus!=-1&&apprstatus!=-1)){
				linkHis = true;
			}
			if(grid != null){
                DataChangeLogic.afterQueryScale(grid.getHead(),grid.getAllBodys());
            }

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("noamount", noAmount);
            // NC004 goes to the client unchanged under RATECONTORL, next to ZZBWB, which holds the
            // local currency key of the head's pk_org.
            String nc004 = SysInitQueryForNcc.getParaString(InvocationInfoProxy.getInstance().getGroupId(), "NC004");

            jsonObj.put("RATECONTORL",nc004);
            String pk_org = Func.toString(ERMDataTableUtil.getHeadValue(grid.getHead(), "pk_org"));
            String dest_currency_pk = CurrencyRateUtilHelper.getInstance().getLocalCurrtypeByOrgID(pk_org);
            jsonObj.put("ZZBWB",dest_currency_pk);
			jsonObj.put("canChange", canChange);
			jsonObj.put("linkHis", linkHis);
			grid.setUserjson(jsonObj.toString());
		} catch (Exception e) {
			ExceptionUtils.wrapException(e);
			// The log line runs only if wrapException returns.
			Logger.error(e.getMessage());
		}

		// Whether the card goes back depends only on viewBill having found a bill.
		if (fysqBillVO != null) {
			return grid;
		} else {
			return null;
		}
	}
}
