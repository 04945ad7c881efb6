/*
 * Returns, as a grid named TradeModal, the trade types the session user is permitted to use in the
 * current group at the current time, narrowed by the ifcz flag in the JSON request body. The user
 * id, group and current time come from SessionContext and are passed to
 * IBillManageService.queryPermBillType. The results are then filtered by parent bill type,
 * deduplicated by pk_billtypecode and converted by GridConvertor. An empty result yields null
 * instead of a grid.
 */
package fendetor.web.erm.action.billmanage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Log;
import nc.bs.logging.Logger;
import nc.vo.ep.bx.BillManageTradeTypeVO;
import nc.vo.pub.lang.UFDateTime;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.convert.pattern.GridConvertor;
import fendetor.framework.web.json.JsonFactory;
import fendetor.pubitf.erm.billmanage.IBillManageService;

import org.apache.commons.lang3.StringUtils;

public class UserTradeTypeQueryAction implements ICommonAction {
    private Log log = Log.getInstance(this.getClass());
    /**
     * Name of the required request parameter; only the text "true", in any letter case, turns on
     * the narrower filter.
     */
    private static final String IFCZ = "ifcz";
    @Override
    public Object doAction(IRequest request) {
        IJson json = JsonFactory.create();

        String read = request.read();
        Map<String, String> paramMap = json.fromJson(read,Map.class);
        // A missing or empty ifcz is reported through ExceptionUtils; any other text, such as
        // "yes" or "1", parses to false below.
        String paramIfcz = paramMap.get(IFCZ);
        if(StringUtils.isEmpty(paramIfcz)){
            log.error("传参有误，参数ifcz为空！");
            ExceptionUtils.wrapBusinessException("传参有误，参数ifcz为空！");
        }
        Boolean ifcz = Boolean.parseBoolean(paramMap.get(IFCZ));

        List<BillManageTradeTypeVO> resultList = new ArrayList<>();
        BillManageTradeTypeVO[] result = null;
        try {
            String groupPk = SessionContext.getInstance().getClientInfo().getPk_group();
            String userId = SessionContext.getInstance().getClientInfo().getUserid();
            // The current time, as a local string, is what queryPermBillType receives as its date
            // argument.
            String currentDate = new UFDateTime().toLocalString();

            IBillManageService ibm = ServiceLocator.find(IBillManageService.class);
            List<BillManageTradeTypeVO> permBillTypeList = ibm.queryPermBillType(userId, currentDate, groupPk);

            // Keyed by pk_billtypecode, so a code that appears more than once keeps only its first
            // occurrence in the service's list.
            Map<String, BillManageTradeTypeVO> tempMap = new HashMap<>();
            if (permBillTypeList != null && permBillTypeList.size() > 0) {
                for (BillManageTradeTypeVO tradeType : permBillTypeList) {
                    if(tradeType != null){

                        // When ifcz is true, only children of 263X and 264X are kept; when it is
                        // false, children of 261X and 262X are kept as well, and no codes are
                        // excluded.
                        if(ifcz){
                            // 只取借款单、报销单，排除264a和2647
                            if("263X".equals(tradeType.getParentbilltype()) || "264X".equals(tradeType.getParentbilltype())){
                                if (!"264a".equals(tradeType.getPk_billtypecode()) && !"2647".equals(tradeType.getPk_billtypecode())) {
                                    if(!tempMap.containsKey(tradeType.getPk_billtypecode())){
                                        tempMap.put(tradeType.getPk_billtypecode(), tradeType);
                                    }
                                }
                            }
                        }else{
                            if("263X".equals(tradeType.getParentbilltype()) || "264X".equals(tradeType.getParentbilltype()) || "262X".equals(tradeType.getParentbilltype()) || "261X".equals(tradeType.getParentbilltype())){
                                if(!tempMap.containsKey(tradeType.getPk_billtypecode())){
                                    tempMap.put(tradeType.getPk_billtypecode(), tradeType);
                                }
                            }
                        }

                    }
                }

            }

            // The output order comes from HashMap iteration, not from the order of the service's
            // list.
            for (Map.Entry<String, BillManageTradeTypeVO> entry : tempMap.entrySet()) {
                resultList.add(entry.getValue());
            }
            result = new BillManageTradeTypeVO[tempMap.size()];

            result = resultList.toArray(result);
            // When no permitted trade type matched, null is returned and GridConvertor is not
            // called.
            if(result == null || result.length == 0){
                return null;
            }
        } catch (Exception e) {
            // Failures are logged with their stack trace and passed to
            // ExceptionUtils.wrapException.
            Logger.error( e.getMessage(), e);
            ExceptionUtils.wrapException(e);
        }

        GridConvertor gridConvertor = new GridConvertor();
        return gridConvertor.toGrid("TradeModal",result);
    }
}
