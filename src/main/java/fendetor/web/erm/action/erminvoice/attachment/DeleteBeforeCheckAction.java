/*
 * Checks, before an attachment document is deleted, whether any of its files sits under an invoice
 * storage path. pk_doc comes from the "attchment" map in the request body. The file system service
 * lists that document's files, and each non-blank full path is tested against invoice prefixes. If
 * no path matches, the caller gets a JSON object with checkResult "true" and a localized message.
 */
package fendetor.web.erm.action.erminvoice.attachment;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.bs.pub.filesystem.IFileSystemService;
import nc.vo.jcom.lang.StringUtil;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.filesystem.NCFileVO;

import fendetor.base.exception.ExceptionUtils;
import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.json.JsonFactory;

public class DeleteBeforeCheckAction implements ICommonAction {

    public Object doAction(IRequest request) {

        IJson json = JsonFactory.create();

        String read = request.read();

        Map<String, Object> paramMap = json.fromJson(read, Map.class);

        // The key must be sent exactly as "attchment". If it is absent, attachmentMap is null and
        // reading pk_doc throws NullPointerException.
        Map<String, Object> attachmentMap = (Map<String, Object>) paramMap.get("attchment");

        String pk_doc = (String) attachmentMap.get("pk_doc");

        IFileSystemService service = ServiceLocator.find(IFileSystemService.class);

        NCFileVO[] queryNCFileVOsByPkDoc = service.queryNCFileVOsByPkDoc(pk_doc);

        JSONObject result = new JSONObject();
        // The result is set to passing before any file is examined, and nothing changes it
        // afterwards, so a blocked delete is reported only through the business exception below.
        result.put("checkResult", "true");
        result.put("checkResultMsg", NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0001"));
        if (queryNCFileVOsByPkDoc != null && queryNCFileVOsByPkDoc.length > 0) {
            for (NCFileVO file : queryNCFileVOsByPkDoc) {
                String fullPath = file.getFullPath();

                if (!StringUtil.isEmptyWithTrim(fullPath)) {

                    // files stored under an invoice node path may not be deleted directly
                    if (fullPath.startsWith("erminvoice") || fullPath.startsWith("mobileerminvoice")
                            || fullPath.startsWith("ocr-") && fullPath.contains("-erminvoice")) {
                        // && binds tighter than ||, so the ocr- case needs both the prefix and
                        // "-erminvoice". For example, "ocr-7-erminvoice01" matches but
                        // "ocr-7-scan" does not.
                        ExceptionUtils.wrapBusinessException(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0002"));
                    }

                }

            }
        }
        return result;
    }
}
