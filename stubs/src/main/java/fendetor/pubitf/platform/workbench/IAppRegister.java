// Stand-in for the platform's app registry service.
package fendetor.pubitf.platform.workbench;

import nc.vo.platform.workbench.AppRegisterVO;
import nc.vo.pub.BusinessException;

/**
 * Declares app registry look-ups by keys or code.
 */
public interface IAppRegister {

	AppRegisterVO[] queryAppRegisterVOs(String[] pks, boolean onlyEnabled) throws BusinessException;

	AppRegisterVO queryAppVOByCode(String appcode, String[] fields, boolean onlyEnabled) throws BusinessException;

	AppRegisterVO queryAppVOByCode(String appcode, boolean onlyEnabled) throws BusinessException;
}
