// Stand-in for the shared-service bill portal (which app and page open a bill).
package fendetor.pubitf.sscrp.rpbill;

import com.alibaba.fastjson.JSONObject;

import nc.vo.sscrp.rpbill.QryConditionVO;

public interface IBusiPortal {

	JSONObject getURL4Show(QryConditionVO qry);

	JSONObject getURL4Approve(QryConditionVO qry);
}
