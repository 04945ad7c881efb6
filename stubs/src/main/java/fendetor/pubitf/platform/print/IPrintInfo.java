// Stand-in for the platform's print request information.
package fendetor.pubitf.platform.print;

public interface IPrintInfo {

	/** App whose print templates are wanted. */
	String getAppcode();

	/** Node key narrowing the templates; null for the app's templates without a node key. */
	String getNodekey();

	String getPk_group();
}
