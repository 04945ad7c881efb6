// Stand-in for the platform's page template assignment service.
package fendetor.pubitf.platform.template;

import nc.vo.pub.BusinessException;

public interface IAppTemplateAssignment {

	String getPriorTemplateID(String userId, String pk_group, String appcode, String pagecode) throws BusinessException;
}
