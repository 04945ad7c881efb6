/*
 * Reports, for one transaction type code, whether attachments may be modified and whether they
 * must be uploaded. The code from the request and the session group select the type record.
 * Missing fields default to modify allowed and upload not required. Any failure yields a JSON
 * object with success "false" and the exception message instead of throwing.
 */
package fendetor.web.erm.action.ermextendattr;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import nc.vo.er.djlx.NCCDjLXVO;
import nc.vo.ml.NCLangRes4VoTransl;
import nc.vo.pub.lang.UFBoolean;

import fendetor.framework.core.json.IJson;
import fendetor.framework.service.ServiceLocator;
import fendetor.framework.web.action.itf.ICommonAction;
import fendetor.framework.web.container.IRequest;
import fendetor.framework.web.container.SessionContext;
import fendetor.framework.web.json.JsonFactory;
import fendetor.pubitf.erm.ermdjlx.IErmDjlxQueryService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.ObjectUtils;

/**
 * 附件对于交易类型控制逻辑实现
 *
 */
public class ErmAccessoryControl implements ICommonAction{
    @Override
    public Object doAction(IRequest request) {
        IJson json = JsonFactory.create();
        String read = request.read();
        Map<String, Object> paramdata = json.fromJson(read, Map.class);
        String pk_transtype = (String) paramdata.get("transtypecode");
        JSONObject jsonobj  = new JSONObject();
        try{
            // A blank or missing transtypecode fails with the same message as an unknown type.
            if (StringUtils.isBlank(pk_transtype)) {
                throw new Exception(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0014"));
            }else{
                // success is the string "true" here, not a boolean, and the catch overwrites it
                // with "false" if anything after this point fails.
                jsonobj.put("success", "true");

            }
            String pk_group = SessionContext.getInstance().getClientInfo().getPk_group();
            NCCDjLXVO vo =  ServiceLocator.find(IErmDjlxQueryService.class).getDjLXVOByDJLXBM(pk_transtype, pk_group);
            if (ObjectUtils.isEmpty(vo)) {
                throw new Exception(NCLangRes4VoTransl.getNCLangRes().getStrByID("fendetor2011_0", "0nccloud2011-0014"));
            }

            // E.g. a type with enablemodifyaccessory false and mustuploadaccessory null returns
            // enablemodifyaccessory false and mustuploadaccessory FALSE.
            if (!ObjectUtils.isEmpty(vo.getEnablemodifyaccessory()))
                jsonobj.put("enablemodifyaccessory",vo.getEnablemodifyaccessory());
            else
                jsonobj.put("enablemodifyaccessory",UFBoolean.TRUE);
            if (!ObjectUtils.isEmpty(vo.getMustuploadaccessory()))
                jsonobj.put("mustuploadaccessory",vo.getMustuploadaccessory());
            else
                jsonobj.put("mustuploadaccessory",UFBoolean.FALSE);
            
        }catch(Exception e)
        {
            jsonobj.put("success", "false");
            jsonobj.put("message", e.getMessage());
        }
        

        return jsonobj;

}
}
