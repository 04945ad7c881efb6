// Stand-in for the web platform's action interface (one page request in, one JSON-able object out).
package fendetor.framework.web.action.itf;

import fendetor.framework.web.container.IRequest;

public interface ICommonAction {

	Object doAction(IRequest request);
}
