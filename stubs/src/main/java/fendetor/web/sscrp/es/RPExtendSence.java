// Stand-in for the shared-service reimbursement platform's extension scene (the scene code of its "show bill" apps).
package fendetor.web.sscrp.es;

public final class RPExtendSence {

	public static final int SENCECODE = 2;

	private RPExtendSence() {
	}
}
