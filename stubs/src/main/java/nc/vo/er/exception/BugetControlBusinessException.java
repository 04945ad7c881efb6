// Stand-in for the expense module's budget control (over budget, refused).
package nc.vo.er.exception;

import nc.vo.pub.BusinessException;

public class BugetControlBusinessException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public BugetControlBusinessException(String message) {
		super(message);
	}
}
