// Stand-in for the expense module's budget alarm (over budget, may be confirmed).
package nc.vo.er.exception;

import nc.vo.pub.BusinessException;

public class BugetAlarmBusinessException extends BusinessException {

	private static final long serialVersionUID = 1L;

	public BugetAlarmBusinessException(String message) {
		super(message);
	}
}
