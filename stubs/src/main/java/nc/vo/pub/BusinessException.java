// Stand-in for the platform's checked business exception.
package nc.vo.pub;

public class BusinessException extends Exception {

	private static final long serialVersionUID = 1L;

	public BusinessException() {
		super();
	}

	public BusinessException(String message) {
		super(message);
	}

	public BusinessException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}

	public BusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
