// Stand-in for the platform's print template header value object.
package nc.vo.pub.print;

import nc.vo.pub.SuperVO;

/** A print template registered for an app/node (table pub_print_template). */
public class PrintTempletmanageHeaderVO extends SuperVO {

	private static final long serialVersionUID = 1L;

	@Override
	public String getTableName() {
		return "pub_print_template";
	}

	@Override
	public String getPKFieldName() {
		return "ctemplateid";
	}

	public String getCtemplateid() {
		return getString("ctemplateid");
	}
}
