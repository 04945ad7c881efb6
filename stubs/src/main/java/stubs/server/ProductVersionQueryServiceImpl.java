// Stand-in for the application server's IProductVersionQueryService service.
package stubs.server;

import nc.itf.uap.sf.IProductVersionQueryService;
import nc.vo.sm.install.ProductVersionVO;

/** Installed versions of a product (sm_product_version); empty when the product is not installed. */
public class ProductVersionQueryServiceImpl implements IProductVersionQueryService {

	@Override
	public ProductVersionVO[] queryByProductCode(String productCode) {
		return Db.queryVOs(ProductVersionVO.class, "dr = 0 and productcode = ? order by productversion", productCode)
				.toArray(new ProductVersionVO[0]);
	}
}
