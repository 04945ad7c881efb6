// Stand-in for the application server's image (scanned document) service.
package nc.imag.itf.service;

import nc.vo.pub.BusinessException;

public interface IImageService {

	int getImageState(String billPk) throws BusinessException;
}
