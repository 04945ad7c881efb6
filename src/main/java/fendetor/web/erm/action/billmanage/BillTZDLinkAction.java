/*
 * Answers a link query from an adjustment bill: from the JSON request body it takes openbillid and
 * a target bill type, finds the associated bills of that type, and returns them in a form the page
 * can display. The association records come from IFytzRelationService and supply the bill ids.
 * Those ids are loaded through the query service that matches the type, then turned into grid
 * models by GridOperator, or into a plain list for a single application bill. The return value
 * varies: an empty map when nothing is linked, a map for 261X, and a Grid for 262X, 263X and 264X.
 */
package fendetor.web.erm.action.billmanage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Log;
import nc.itf.arap.prv.IBXBillPrivate;
import nc.fendetor.util.erm.erbudgetmg.accrued.FYYTDataTableUtil;
import nc.pubitf.erm.accruedexpense.IErmAccruedBillQuery;
import nc.pubitf.erm.matterapp.IErmMatterAppBillQuery;
import nc.vo.ep.bx.JKBXHeaderVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.accruedexpense.AccruedVO;
import nc.vo.erm.accruedexpense.AggAccruedBillVO;
import nc.vo.erm.adjustassociate.AdjustAssociateVO;
import nc.vo.erm.matterapp.AggMatterAppVO;
import nc.vo.erm.matterapp.MatterAppVO;
import nc.vo.ml.NCLangRes4VoTransl;

import fendetor.framework.core.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.convert.translate.Translator;
import fendetor.framework.web.json.JsonFactory;
import fendetor.framework.web.ui.model.GridModel;
import fendetor.framework.web.ui.model.row.Row;
import fendetor.framework.web.ui.pattern.grid.Grid;
import fendetor.framework.web.ui.pattern.grid.GridOperator;
import fendetor.pubitf.erm.expenseaccount.fytz.IFytzRelationService;
import fendetor.pubitf.erm.expenseaccount.reimruler.IReimrulerMainService;
import fendetor.web.erm.util.expenseaccount.ERMBillVOUtil;
import fendetor.web.erm.util.expenseaccount.ERMDataTableUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements ICommonAction so that all work happens in doAction; the only instance state is the
 * logger.
 */
public class BillTZDLinkAction implements ICommonAction {

    private Log log = Log.getInstance(this.getClass());

    @Override
    public Object doAction(IRequest request) {


        // Each precondition check (null request, blank body, unparsable body, blank openbillid or
        // pk_billtype) goes through ExceptionUtils.wrapBusinessException with a localized message;
        // the later steps dereference request, map and billType with no further checks.
        if (request == null) {
            ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
        }

        IJson json = JsonFactory.create();
        String read = request.read();
        if(StringUtils.isEmpty(read)){
            ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
        }
        // The body must be a JSON object; openbillid is passed to queryVOByTzdBillId, and
        // pk_billtype selects which kind of linked bill is returned.
        Map<String, Object> map = json.fromJson(read, Map.class);
        if (null == map) {
            ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0000"));
        }

        String openbillid = (String) map.get("openbillid");
        String billType = (String) map.get("pk_billtype");
        if(StringUtils.isEmpty(openbillid)) {
            log.error("传参有误，参数openbillid为空！");
            ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0002"));
        }
        if(StringUtils.isEmpty(billType)) {
            log.error("传参有误，参数billType为空！");
            ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("20110011makebill", "020110011makebill-0003"));
        }
        Map<String,  Object> result = new HashMap<>();

        try {
            IFytzRelationService service = ServiceLocator.find(IFytzRelationService.class);
            List<AdjustAssociateVO> vos = service.queryVOByTzdBillId(openbillid);
            // With no association records there is nothing to show, so the empty result map is
            // returned rather than null.
            if(vos == null ||(vos != null && vos.size() <= 0)) return result;
            List<String> pksList = new ArrayList<>();
            // Keeps only associations whose ass_billtype matches the requested type, ignoring case
            // and skipping null entries. Example: three records of types 263X, 263X and 262X, with
            // pk_billtype "263x", yield two ids, and the loan branch runs.
            for (AdjustAssociateVO vo : vos) {
                if(vo != null && billType.equalsIgnoreCase(vo.getAss_billtype()))
                    pksList.add(vo.getAss_billid());
            }
            // Associations exist but none of the requested type, so again an empty map is
            // returned.
            if(pksList.size() == 0) return result;

            // Type matching is case-insensitive in every branch, so "261x" also lands here.
            if ( "261X".equalsIgnoreCase(billType)) {//费用申请单

                Map<String, Object> retMap = new HashMap<>();
                //用于获取币种编码
                IReimrulerMainService reimrulerMainService = ServiceLocator.find(IReimrulerMainService.class);

                IErmMatterAppBillQuery matterAppBillQuery = ServiceLocator.find(IErmMatterAppBillQuery.class);
                AggMatterAppVO[] aggMatterAppVOS = matterAppBillQuery.queryBillByPKs(pksList.toArray(new String[pksList.size()]));


                MatterAppVO[] matterAppVOS = null;
                if (aggMatterAppVOS != null && aggMatterAppVOS.length > 0) {
                    List<Map<String, String>> sqdList = new ArrayList<Map<String, String>>();
                    List<MatterAppVO> tempList = new ArrayList<>();
                    // For each loaded bill, records its trade type and primary key in sqdList and
                    // collects its header VO for the grid; sqdList is put in retMap whenever the
                    // query returned at least one bill.
                    for (AggMatterAppVO aggMatterAppVO : aggMatterAppVOS) {
                        Map<String, String> singleMap = new HashMap<String, String>();
                        singleMap.put("tradetype", aggMatterAppVO.getParentVO().getPk_tradetype());
                        singleMap.put("pk", aggMatterAppVO.getParentVO().getPk_mtapp_bill());
                        sqdList.add(singleMap);
                        tempList.add(aggMatterAppVO.getParentVO());
                    }
                    matterAppVOS = tempList.toArray(new MatterAppVO[tempList.size()]);
                    retMap.put("sqdList", sqdList);
                }

                // The grid is built only for two or more application bills. With zero or one, only
                // sqdList is returned.
                if (matterAppVOS != null && matterAppVOS.length > 1) {
                    String code = "jkdBillModel";
                    String pageId = "201102JCLF_LCBX";
                    GridOperator go = new GridOperator("0001Z31000000000678E", pageId);
                    Grid outBill = go.toGrid(matterAppVOS);
                    GridModel gridModel = outBill.getModel();
                    List<Row> rows = gridModel.getListRows();
                    // Adds alias cells djbh, djrq, total and bzbm, copying billno, billdate,
                    // orig_amount and pk_currtype. bzbm keeps the currency pk as its value but
                    // displays the currency code looked up through reimrulerMainService.
                    for (Row row : rows) {
                        row.addCell("djbh", row.getCell("billno"));
                        row.addCell("djrq", row.getCell("billdate"));
                        row.addCell("total", row.getCell("orig_amount"));
                        row.addCell("bzbm", row.getCell("pk_currtype"));
                        row.getCell("bzbm").setDisplay(reimrulerMainService.getCurrtypeCodeByPk(row.getCell("pk_currtype").getValue().toString()));
                    }
                    retMap.put("templetid", "0001Z31000000000678E");
                    retMap.put("pageid", pageId);//初始化pageid
                    // Here the model is returned inside a map under jkdBillModel, together with
                    // templetid and pageid. The other branches return the Grid itself, after a
                    // Translator pass.
                    retMap.put(code, outBill.getModel());

                    return retMap;


                } else {
                    // With zero or one bill, retMap holds at most sqdList, and it is empty if the
                    // query returned nothing.
                    return retMap;
                }
            }else if("262X".equalsIgnoreCase(billType)){//费用预提单

               IErmAccruedBillQuery accruedBillQuery = ServiceLocator.find(IErmAccruedBillQuery.class);
                AggAccruedBillVO[] aggAccruedBillVOs = accruedBillQuery.queryBillByPks(pksList.toArray(new String[pksList.size()]));

                    // The header array is sized from the query result and filled position by
                    // position, after FYYTDataTableUtil.dealVODigit has processed each aggregate.
                    AccruedVO[] accruedVOs = new AccruedVO[aggAccruedBillVOs.length];
                    for (int i = 0; i < aggAccruedBillVOs.length; i++) {
                        AggAccruedBillVO accruedBillVO = aggAccruedBillVOs[i];
                        FYYTDataTableUtil.dealVODigit(accruedBillVO);
                        accruedVOs[i] = accruedBillVO.getParentVO();
                    }

                    String code = "fyytBillModel";
                    String pageId = "201102JCLF_LCYT";
                    GridOperator go = new GridOperator("1001Z310000000000DDX", pageId);
                    Grid outBill = go.toGrid(accruedVOs);

                    // 设置翻译
                    Translator translator = new Translator();
                    // The grid is labelled with its page id and area code, then translated, then
                    // passed to ERMDataTableUtil.proGridDigit, and finally returned as the Grid
                    // itself.
                    outBill.setPageid(pageId);
                    outBill.getModel().setAreacode(code);
                    translator.translate(outBill);


                    ERMDataTableUtil.proGridDigit(outBill);

                    return outBill;
            }else if("263X".equalsIgnoreCase(billType)){//借款单

                // Loans are loaded through IBXBillPrivate with the "jk" flag; the 264X branch
                // makes the same call with "bx".
                List<JKBXVO> jkbxVOList = ServiceLocator.find(IBXBillPrivate.class).queryVOsByPrimaryKeys(pksList.toArray(new String[pksList.size()]), "jk");
                JKBXHeaderVO[] jkbxHeaderVOs = new JKBXHeaderVO[jkbxVOList.size()];
                // Each JKBXVO is passed to ERMBillVOUtil.dealVODigit before its header is taken,
                // and slot i receives list element i; with an empty list the grid is built from an
                // empty array.
                if(vos != null && jkbxVOList.size() > 0  ){
                    for (int i = 0; i < jkbxVOList.size(); i++) {
                        ERMBillVOUtil.dealVODigit(jkbxVOList.get(i));
                        jkbxHeaderVOs[i] = jkbxVOList.get(i).getParentVO();
                    }
                }
                // Loans and reimbursements use the same template id and page id as the application
                // bill grid, with the area code jkdBillModel.
                GridOperator go = new GridOperator("0001Z31000000000678E", "201102JCLF_LCBX");
                String code = "jkdBillModel";
                String pageId = "201102JCLF_LCBX";
                Grid outBill = go.toGrid(jkbxHeaderVOs);

                // 设置翻译
                Translator translator = new Translator();
                outBill.setPageid(pageId);
                outBill.getModel().setAreacode(code);
                translator.translate(outBill);
                ERMDataTableUtil.proGridDigit(outBill);
                return outBill;
            }else if("264X".equalsIgnoreCase(billType)){ //费用报销单
                // Same flow as the 263X branch, with "bx" in place of "jk".
                List<JKBXVO> jkbxVOList = ServiceLocator.find(IBXBillPrivate.class).queryVOsByPrimaryKeys(pksList.toArray(new String[pksList.size()]), "bx");

                JKBXHeaderVO[] jkbxHeaderVOs = new JKBXHeaderVO[jkbxVOList.size()];
                if(vos != null && jkbxVOList.size() > 0  ){
                    for (int i = 0; i < jkbxVOList.size(); i++) {
                        ERMBillVOUtil.dealVODigit(jkbxVOList.get(i));
                        jkbxHeaderVOs[i] = jkbxVOList.get(i).getParentVO();
                    }
                }
                GridOperator go = new GridOperator("0001Z31000000000678E", "201102JCLF_LCBX");
                String code = "jkdBillModel";
                String pageId = "201102JCLF_LCBX";
                Grid outBill = go.toGrid(jkbxHeaderVOs);

                // 设置翻译
                Translator translator = new Translator();
                outBill.setPageid(pageId);
                outBill.getModel().setAreacode(code);
                translator.translate(outBill);
                ERMDataTableUtil.proGridDigit(outBill);
                return outBill;
            }else{
                // Any other pk_billtype is rejected with a logged message that, unlike the earlier
                // checks, is not localized.
                log.error("传参有误，不支持调整单联查该单据类型的单据");
                ExceptionUtils.wrapBusinessException("传参有误，不支持调整单联查该单据类型的单据");
            }

        } catch (Exception e) {
            log.error(e);
            ExceptionUtils.wrapException(e);
        }
        // Reached only if the unsupported-type branch or the catch block returns normally from
        // ExceptionUtils.
        return null;
    }

}
