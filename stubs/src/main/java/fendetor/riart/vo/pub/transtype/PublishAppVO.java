// Stand-in for the runtime's transaction-type published app value object.
package fendetor.riart.vo.pub.transtype;

import nc.vo.pub.SuperVO;

/** The app and page a transaction type is published to for one scene (table pub_publishapp). */
public class PublishAppVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "pub_publishapp";
	}

	@Override
	public String getPKFieldName() {
		return "pk_publishapp";
	}

	public String getPagecode() {
		return getString("pagecode");
	}

	/** Key (pk_appregister) of the published app. */
	public String getPublishappid() {
		return getString("publishappid");
	}
}
