// Stand-in for the platform's print template service.
package fendetor.pubitf.platform.print;

import nc.vo.pub.print.PrintTempletmanageHeaderVO;

public interface IPrintService2 {

	PrintTempletmanageHeaderVO[] getAllPrintTemplateVOs(IPrintInfo info);
}
