// Stand-in for the platform's installed product version value object.
package nc.vo.sm.install;

import nc.vo.pub.SuperVO;

/** An installed product and its version (table sm_product_version). */
public class ProductVersionVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "sm_product_version";
	}

	@Override
	public String getPKFieldName() {
		return "pk_product_version";
	}
}
