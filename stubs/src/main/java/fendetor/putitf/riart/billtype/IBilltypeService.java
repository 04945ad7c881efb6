// Stand-in for the runtime's bill type service.
package fendetor.putitf.riart.billtype;

import nc.vo.pub.BusinessException;

public interface IBilltypeService {

	String getBilltypeCode(String pk_billtypeid) throws BusinessException;
}
