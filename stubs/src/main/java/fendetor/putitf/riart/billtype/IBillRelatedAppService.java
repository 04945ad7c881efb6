// Stand-in for the runtime's bill type related app service.
package fendetor.putitf.riart.billtype;

import java.util.List;

import nc.bs.pub.relatedApp.RelatedAppVO;
import nc.vo.pub.BusinessException;

public interface IBillRelatedAppService {

	List<RelatedAppVO> getRelatedAppVos(String transtype, int sence) throws BusinessException;
}
