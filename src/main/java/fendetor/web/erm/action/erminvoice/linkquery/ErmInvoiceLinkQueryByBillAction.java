/*
 * Lists every attachment linked to the invoices of one expense bill. The bill is loaded by
 * pk_jkbx, and invoice keys come from both its business items and its invoice relation rows. Each
 * invoice is turned into a storage node path: "erminvoice" or "ocr-" style for stored invoices,
 * "mobileerminvoice" for relation rows. These are the same prefixes DeleteBeforeCheckAction
 * protects. Files under every distinct path are queried for the session user, converted to
 * WebFileParaVO, and returned as one list.
 */
package fendetor.web.erm.action.erminvoice.linkquery;

import com.alibaba.fastjson.JSONObject;
import com.yonyou.jkbx.einvoice.vo.BXInvoiceRelationVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.fendetor.util.erm.expenseaccount.RequestParam;
import nc.vo.ep.bx.BXBusItemVO;
import nc.vo.ep.bx.JKBXVO;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoice;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.filesystem.NCFileVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceQueryService;
import fendetor.pubitf.erm.expenseaccount.jkbx.IExpenseaccountService;
import fendetor.pubitf.platform.attachment.IAttachmentService;
import fendetor.pubitf.platform.attachment.IFileStorageConst;
import fendetor.pubitf.platform.attachment.WebFileParaVO;
import fendetor.web.platform.attachment.action.WebFileParaConvertor;

public class ErmInvoiceLinkQueryByBillAction implements ICommonAction {

    /**
     * Returns a List of WebFileParaVO, empty when the bill has no invoices. Every exception,
     * checked or runtime, goes to ExceptionUtils.wrapBusinessException with its message and cause.
     */
    public Object doAction(IRequest request) {
        IJson json = JsonFactory.create();

        String read = request.read();

        Map<String, Object> paramMap = json.fromJson(read, Map.class);

        String pk_jkbx = (String) paramMap.get("pk_jkbx");

        IExpenseaccountService service = ServiceLocator
                .find(IExpenseaccountService.class);
        Map<String, Object> view = new HashMap<String, Object>();
        view.put("openbillid", pk_jkbx);
        // The view map imitates an open-bill request. The trade type is fixed to "264X" for every
        // pk_jkbx, and RequestParam.convertViewToParam turns the map into the parameter viewJKBX
        // expects.
        view.put("tradetype", "264X");
        RequestParam param = RequestParam.convertViewToParam(view);
        List<WebFileParaVO> webFileParaVOList = new ArrayList<>();
        try {
            Set<String> nodePathSet = new HashSet<>();

            JKBXVO vo = service.viewJKBX(param);
            BXInvoiceRelationVO[] allBxInvoiceRelationVos = vo.getAllBxInvoiceRelationVos();
            BXBusItemVO[] bxBusItemVOS = vo.getBxBusItemVOS();
            // The LinkedHashSet drops keys repeated across items that share one invoice and keeps
            // first-seen order. Blank keys are skipped.
            Set<String> pk_erminvoiceSet = new LinkedHashSet<>();
            for (BXBusItemVO busitem : bxBusItemVOS) {
                String pk_erminvoice = busitem.getPk_erminvoice();
                if (!StringUtil.isEmptyWithTrim(pk_erminvoice)) {
                    pk_erminvoiceSet.add(pk_erminvoice);
                }
            }
            // Returns early only when both sources are empty. One source alone is enough to go on.
            if ((allBxInvoiceRelationVos == null || allBxInvoiceRelationVos.length == 0)
                    && pk_erminvoiceSet.isEmpty()) {
                return webFileParaVOList;
            }

            if (!pk_erminvoiceSet.isEmpty()) {
                List<AggErmInvoice> queryErmInvoiceListByPks =
                        ServiceLocator.find(IErmInvoiceQueryService.class).
                                queryErmInvoiceListByPks(pk_erminvoiceSet.toArray(new String[0]));
                if (queryErmInvoiceListByPks != null && !queryErmInvoiceListByPks.isEmpty()) {
                    for (AggErmInvoice aggvo : queryErmInvoiceListByPks) {
                        // Paths go into a HashSet, so two invoices mapping to the same path are
                        // queried once. The later loop follows hash order, not bill order.
                        nodePathSet.add(getNodepath(aggvo));
                    }
                }
            }

            if (allBxInvoiceRelationVos != null && allBxInvoiceRelationVos.length > 0) {
                for (BXInvoiceRelationVO bxInvoiceRelationVO : allBxInvoiceRelationVos) {
                    // Relation rows always get the "mobile" prefix, never the "ocr-" one.
                    nodePathSet.add(getNodepath(bxInvoiceRelationVO));
                }
            }

            IAttachmentService ncservice = ServiceLocator.find(IAttachmentService.class);

            NCFileVO[] ncfiles;
            String userid = SessionContext.getInstance().getClientInfo().getUserid();

            // One file query per distinct path. Each result is converted with the shared storage
            // bucket and appended, so the list groups files by path.
            for (String nodePath : nodePathSet) {
                ncfiles = ncservice.queryNCFilesByNodePath(nodePath, userid);
                WebFileParaConvertor convertor = new WebFileParaConvertor();
                WebFileParaVO[] ret = convertor.convert(ncfiles, nodePath, IFileStorageConst.Bucket);
                webFileParaVOList.addAll(Arrays.asList(ret));
            }
        } catch (Exception e) {
            ExceptionUtils.wrapBusinessException(e.getMessage(), e);
        }
        return webFileParaVOList;
    }

    /**
     * Builds the path for a stored invoice. For example, fplxbm "01", fpdm "1100" and fphm "123"
     * give "erminvoice011100123". If defitem8 is "A9" and defitem9 is also non-blank, the result
     * becomes "ocr-A9-erminvoice011100123". When only one of the two is set, the plain form is
     * kept.
     */
    private String getNodepath(AggErmInvoice aggErmInvoice){
        ErmInvoice parent = (ErmInvoice) aggErmInvoice.getParentVO();
        JSONObject fpInfo = new JSONObject();
        fpInfo.put("fplx", parent.getFplxbm());
        fpInfo.put("fpdm", parent.getFpdm());
        fpInfo.put("fphm",  parent.getFphm());
        String billpk = buildBillpk(fpInfo);
        String defitem8 = parent.getDefitem8();
        String defitem9 = parent.getDefitem9();
        if(!StringUtil.isEmptyWithTrim(defitem8) && !StringUtil.isEmptyWithTrim(defitem9)) {
            billpk = "ocr-" + defitem8 + "-" + billpk;
        }
        return billpk;
    }

    /**
     * Relation rows use pjlx as the type part. Otherwise the same three parts give
     * "mobileerminvoice" plus type, code and number.
     */
    private String getNodepath(BXInvoiceRelationVO bxInvoiceRelationVO){
        JSONObject fpInfo = new JSONObject();
        fpInfo.put("fplx", bxInvoiceRelationVO.getPjlx());
        fpInfo.put("fpdm", bxInvoiceRelationVO.getFpdm());
        fpInfo.put("fphm", bxInvoiceRelationVO.getFphm());
        return buildMobileBillpk(fpInfo);
    }

    /**
     * Appends type, code and number in that fixed order, skipping any that are null or blank. With
     * all three blank the result is just "erminvoice".
     */
    private String buildBillpk(JSONObject fpInfo) {
        String billpk = "erminvoice";
        if (!StringUtil.isEmptyWithTrim(fpInfo.getString("fplx"))) {
            billpk = billpk + fpInfo.getString("fplx");
        }
        if (!StringUtil.isEmptyWithTrim(fpInfo.getString("fpdm"))) {
            billpk = billpk + fpInfo.getString("fpdm");
        }
        if (!StringUtil.isEmptyWithTrim(fpInfo.getString("fphm"))) {
            billpk = billpk + fpInfo.getString("fphm");
        }
        return billpk;
    }
    /**
     * The "mobile" prefix goes in front of the full stored-invoice form.
     */
    private String buildMobileBillpk(JSONObject fpInfo) {
        return "mobile" + buildBillpk(fpInfo);
    }
}
