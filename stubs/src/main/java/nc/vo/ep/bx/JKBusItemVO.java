// Stand-in for the expense module's loan body row.
package nc.vo.ep.bx;

public class JKBusItemVO extends BXBusItemVO {

	private static final long serialVersionUID = 1L;
}
