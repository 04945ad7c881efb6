// Stand-in for the platform's bill-type related app value object.
package nc.bs.pub.relatedApp;

import nc.vo.pub.SuperVO;

/** An app registered to open bills of a transaction type in one scene (table pub_relatedapp). */
public class RelatedAppVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "pub_relatedapp";
	}

	@Override
	public String getPKFieldName() {
		return "pk_relatedapp";
	}

	public String getAppcode() {
		return getString("appcode");
	}

	public String getPagecode() {
		return getString("pagecode");
	}
}
