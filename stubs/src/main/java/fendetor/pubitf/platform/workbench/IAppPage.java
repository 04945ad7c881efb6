// Stand-in for the platform's app page registry service.
package fendetor.pubitf.platform.workbench;

import nc.vo.platform.workbench.AppPageVO;
import nc.vo.pub.BusinessException;

public interface IAppPage {

	AppPageVO[] queryAppPages(String pk_appregister) throws BusinessException;
}
