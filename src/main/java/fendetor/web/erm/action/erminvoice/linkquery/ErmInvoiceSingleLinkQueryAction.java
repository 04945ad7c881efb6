/*
 * Lists attachments for one invoice link, chosen by which keys the request carries. A non-blank
 * pk_erminvoice names either a stored invoice or, when generatetype is "1", a merge record whose
 * detail rows give several invoice keys. Each of those invoices maps to an "erminvoice" or "ocr-"
 * node path. With no pk_erminvoice, the invoice relation rows whose pk_body equals pk_busitem are
 * read instead, and each maps to a "mobileerminvoice" path. Files under every distinct path are
 * then fetched for the session user and flattened into one WebFileParaVO list.
 */
package fendetor.web.erm.action.erminvoice.linkquery;

import com.alibaba.fastjson.JSONObject;
import com.yonyou.jkbx.einvoice.vo.BXInvoiceRelationVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.itf.uap.IUAPQueryBS;
import nc.jdbc.framework.SQLParameter;
import nc.pubitf.erm.mergerecord.IErmMergeRecordService;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoice;
import nc.vo.erm.invoicemergerecord.AggInvoiceMergeRecord;
import nc.vo.erm.invoicemergerecord.InvoiceMergeRecordDetail;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.pub.BusinessException;
import nc.vo.pub.filesystem.NCFileVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.pubitf.erm.expenseaccount.erminvoice.IErmInvoiceQueryService;
import fendetor.pubitf.platform.attachment.IAttachmentService;
import fendetor.pubitf.platform.attachment.IFileStorageConst;
import fendetor.pubitf.platform.attachment.WebFileParaVO;
import fendetor.web.platform.attachment.action.WebFileParaConvertor;

public class ErmInvoiceSingleLinkQueryAction implements ICommonAction {

    /**
     * An empty list is returned when no merge record, invoice or relation row is found. Only
     * BusinessException is caught and wrapped, so runtime exceptions are not intercepted here.
     */
    public Object doAction(IRequest request) {
        IJson json = JsonFactory.create();

        String read = request.read();

        Map<String, Object> paramMap = json.fromJson(read, Map.class);

        String pk_busitem = (String) paramMap.get("pk_busitem");
        String pk_erminvoice = (String) paramMap.get("pk_erminvoice");
        // generatetype is compared by string equality, so only the exact string "1" selects the
        // merge-record branch. Null or any other value takes the single-invoice branch.
        String generatetype = (String) paramMap.get("generatetype");

        List<WebFileParaVO> webFileParaVOList = new ArrayList<>();
        try {
            Set<String> nodePathSet = new HashSet<>();

            // pk_erminvoice takes priority. pk_busitem is consulted only when pk_erminvoice is
            // null or blank.
            if (!StringUtil.isEmptyWithTrim(pk_erminvoice)) {
                Set<String> pk_erminvoiceSet = new HashSet<>();
                // generatetype "1": the key is a merge record, collect the invoices it combines
                if ("1".equals(generatetype)) {
                    AggInvoiceMergeRecord[] queryMergeRecordByPks =
                            ServiceLocator.find(IErmMergeRecordService.class).
                                    queryMergeRecordByPks(new String[]{pk_erminvoice});
                    if (queryMergeRecordByPks == null || queryMergeRecordByPks.length == 0) {
                        return webFileParaVOList;
                    }
                    // Only the first record's children are read. If it has no detail rows, the set
                    // stays empty and an empty array is passed to the invoice query next.
                    InvoiceMergeRecordDetail[] details =
                            (InvoiceMergeRecordDetail[]) queryMergeRecordByPks[0].getChildrenVO();
                    if (details != null && details.length > 0) {
                        for (InvoiceMergeRecordDetail detail : details) {
                            pk_erminvoiceSet.add(detail.getPk_erminvoice());
                        }
                    }
                } else {
                    // Outside merge mode the key itself is the one invoice to look up.
                    pk_erminvoiceSet.add(pk_erminvoice);
                }

                List<AggErmInvoice> queryErmInvoiceListByPks =
                        ServiceLocator.find(IErmInvoiceQueryService.class).
                                queryErmInvoiceListByPks(pk_erminvoiceSet.toArray(new String[0]));
                // Checked before building paths, so a merge record whose invoices no longer exist
                // yields an empty list.
                if (queryErmInvoiceListByPks == null || queryErmInvoiceListByPks.isEmpty()) {
                    return webFileParaVOList;
                }

                for (AggErmInvoice aggvo : queryErmInvoiceListByPks) {
                    nodePathSet.add(getNodepath(aggvo));
                }
            }else{
                // pk_busitem is bound to the single "?" placeholder rather than concatenated into
                // the clause.
                SQLParameter sqlParam = new SQLParameter();
                sqlParam.addParam(pk_busitem);
                List<BXInvoiceRelationVO> list = (List<BXInvoiceRelationVO>) ServiceLocator
                        .find(IUAPQueryBS.class)
                        .retrieveByClause(BXInvoiceRelationVO.class, "pk_body=?", null, sqlParam);
                // Having no relation rows for this line also ends with an empty list.
                if (list == null || list.isEmpty()) {
                    return webFileParaVOList;
                }

                for (BXInvoiceRelationVO bxInvoiceRelationVO : list) {
                    // Relation rows always produce "mobile"-prefixed paths, whatever their fields
                    // hold.
                    nodePathSet.add(getNodepath(bxInvoiceRelationVO));
                }
            }

            IAttachmentService ncservice = ServiceLocator.find(IAttachmentService.class);

            NCFileVO[] ncfiles;
            String userid = SessionContext.getInstance().getClientInfo().getUserid();

            // Duplicate paths have already been removed by the set. Each remaining path costs one
            // file query, and its converted results are appended in the set's hash order.
            for (String nodePath : nodePathSet) {
                ncfiles = ncservice.queryNCFilesByNodePath(nodePath, userid);
                WebFileParaConvertor convertor = new WebFileParaConvertor();
                WebFileParaVO[] ret = convertor.convert(ncfiles, nodePath, IFileStorageConst.Bucket);
                webFileParaVOList.addAll(Arrays.asList(ret));
            }
        } catch (BusinessException e) {
            ExceptionUtils.wrapBusinessException(e.getMessage(), e);
        }
        return webFileParaVOList;
    }

    /**
     * Example: fplxbm "04", fpdm "3200" and fphm "88" give "erminvoice04320088". Adding defitem8
     * "X1" with defitem9 non-blank gives "ocr-X1-erminvoice04320088". When either defitem is
     * blank, no "ocr-" prefix is added.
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
     * The type part comes from pjlx here instead of fplxbm. With the same values as above, the
     * result is "mobileerminvoice04320088".
     */
    private String getNodepath(BXInvoiceRelationVO bxInvoiceRelationVO){
        JSONObject fpInfo = new JSONObject();
        fpInfo.put("fplx", bxInvoiceRelationVO.getPjlx());
        fpInfo.put("fpdm", bxInvoiceRelationVO.getFpdm());
        fpInfo.put("fphm", bxInvoiceRelationVO.getFphm());
        return buildMobileBillpk(fpInfo);
    }

    /**
     * Each part is appended only when it is non-blank, in the order type, code, number.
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
     * Shares the stored-invoice format apart from the leading "mobile".
     */
    private String buildMobileBillpk(JSONObject fpInfo) {
        return "mobile" + buildBillpk(fpInfo);
    }
}
