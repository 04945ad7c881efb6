// Stand-in for the expense module's business-rule exception (e.g. a loan limit reached).
package nc.vo.er.exception;

import nc.vo.pub.BusinessException;

public class ErmException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public ErmException(String message) {
		super(message);
	}
}
