// Stand-in for the shared-service bill class query service.
package fendetor.pubitf.sscrp.rpbill;

import nc.vo.pub.BusinessException;
import nc.vo.sscrp.rpbill.AggRPBusiclassVO;

public interface IBusiclassQueryService {

	AggRPBusiclassVO[] queryRPBusiclass() throws BusinessException;
}
