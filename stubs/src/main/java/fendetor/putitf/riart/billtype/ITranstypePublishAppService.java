// Stand-in for the runtime's transaction type published app service.
package fendetor.putitf.riart.billtype;

import fendetor.riart.vo.pub.transtype.PublishAppVO;
import nc.vo.pub.BusinessException;

public interface ITranstypePublishAppService {

	PublishAppVO queryPublishSenceAppVO(String transtype, int sence, String pk_group) throws BusinessException;
}
