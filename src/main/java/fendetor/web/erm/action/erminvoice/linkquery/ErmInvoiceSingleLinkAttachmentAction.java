/*
 * Lists the attachments of one stored invoice, given pk_erminvoice. The invoice is loaded and its
 * storage node path is built from type, code, number and the two defitem fields. The files under
 * that path are queried for the session user and returned as WebFileParaVO entries. Unlike the
 * bill-level action, no "mobile" path is ever produced here.
 */
package fendetor.web.erm.action.erminvoice.linkquery;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import nc.bs.logging.Logger;
import nc.vo.erm.erminvoice.AggErmInvoice;
import nc.vo.erm.erminvoice.ErmInvoice;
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

public class ErmInvoiceSingleLinkAttachmentAction implements ICommonAction {

    /**
     * Returns an empty list when the invoice is not found. Only BusinessException is caught and
     * passed to ExceptionUtils.wrapBusinessException, so runtime exceptions leave this method
     * unhandled.
     */
    public Object doAction(IRequest request) {
        IJson json = JsonFactory.create();

        String read = request.read();

        Map<String, Object> paramMap = json.fromJson(read, Map.class);

        String pk_erminvoice = (String) paramMap.get("pk_erminvoice");

        List<WebFileParaVO> webFileParaVOList = new ArrayList<>();
        try {
            String nodePath = null;

            // The batch query takes an array, so the single key is wrapped in a one-element array.
            String[] pk_erminvoices = new String[]{pk_erminvoice};
            List<AggErmInvoice> queryErmInvoiceListByPks =
                    ServiceLocator.find(IErmInvoiceQueryService.class).
                            queryErmInvoiceListByPks(pk_erminvoices);
            // A missing invoice is logged and answered with an empty list rather than an error.
            if (queryErmInvoiceListByPks == null || queryErmInvoiceListByPks.isEmpty()) {
                Logger.error("NC中未找到此发票信息");
                return webFileParaVOList;
            }
            // Only the first returned invoice is used. With one key, at most one match is
            // expected.
            nodePath = getNodepath(queryErmInvoiceListByPks.get(0));

            IAttachmentService ncservice = ServiceLocator.find(IAttachmentService.class);

            NCFileVO[] ncfiles;
            String userid = SessionContext.getInstance().getClientInfo().getUserid();

            if (StringUtil.isEmptyWithTrim(nodePath)) {
                Logger.error("发票文件名为空");
                return webFileParaVOList;
            }
            // Exactly one file query is made, for this invoice's path and the current user.
            ncfiles = ncservice.queryNCFilesByNodePath(nodePath, userid);
            WebFileParaConvertor convertor = new WebFileParaConvertor();
            WebFileParaVO[] ret = convertor.convert(ncfiles, nodePath, IFileStorageConst.Bucket);
            webFileParaVOList.addAll(Arrays.asList(ret));

        } catch (BusinessException e) {
            ExceptionUtils.wrapBusinessException(e.getMessage(), e);
        }
        return webFileParaVOList;
    }

    /**
     * Same rule as the bill-level action. Type, code and number follow "erminvoice", and "ocr-"
     * plus defitem8 plus "-" goes in front only when both defitem8 and defitem9 are non-blank. For
     * example, "01", "1100", "123" with defitem8 "A9" and defitem9 set give
     * "ocr-A9-erminvoice011100123".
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
     * Blank or null parts are left out, so the path still begins with "erminvoice" when every
     * field is empty.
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

}
