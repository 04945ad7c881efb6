// Stand-in for the expense module's data-validation business exception.
package nc.vo.erm.termendtransact;

import nc.vo.pub.BusinessException;

/** A business exception for data that fails a validation rule. */
public class DataValidateException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public DataValidateException(String message) {
		super(message);
	}
}
