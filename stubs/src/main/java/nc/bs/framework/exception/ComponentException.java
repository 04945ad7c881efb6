// Stand-in for the application server's component lookup failure.
package nc.bs.framework.exception;

public class ComponentException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
