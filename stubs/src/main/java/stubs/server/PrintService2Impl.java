// Stand-in for the application server's IPrintService2 service.
package stubs.server;

import java.util.ArrayList;
import java.util.List;

import fendetor.pubitf.platform.print.IPrintInfo;
import fendetor.pubitf.platform.print.IPrintService2;
import nc.vo.pub.print.PrintTempletmanageHeaderVO;

/** The print templates of an app (pub_print_template), the default first. */
public class PrintService2Impl implements IPrintService2 {

	@Override
	public PrintTempletmanageHeaderVO[] getAllPrintTemplateVOs(IPrintInfo info) {
		List<Object> params = new ArrayList<>();
		StringBuilder where = new StringBuilder("dr = 0 and appcode = ?");
		params.add(info.getAppcode());
		if (info.getNodekey() == null) {
			where.append(" and nodekey is null");
		} else {
			where.append(" and nodekey = ?");
			params.add(info.getNodekey());
		}
		if (info.getPk_group() != null) {
			where.append(" and (pk_group is null or pk_group = ?)");
			params.add(info.getPk_group());
		}
		where.append(" order by isdefault desc, vtemplatecode");
		return Db.queryVOs(PrintTempletmanageHeaderVO.class, where.toString(), params.toArray())
				.toArray(new PrintTempletmanageHeaderVO[0]);
	}
}
