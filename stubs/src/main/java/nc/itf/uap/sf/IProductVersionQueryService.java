// Stand-in for the installed product version query service.
package nc.itf.uap.sf;

import nc.vo.pub.BusinessException;
import nc.vo.sm.install.ProductVersionVO;

public interface IProductVersionQueryService {

	ProductVersionVO[] queryByProductCode(String productCode) throws BusinessException;
}
