// Stand-in for the web platform's attachment converter (stored files to the page's attachment list).
package fendetor.web.platform.attachment.action;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import fendetor.pubitf.platform.attachment.WebFileParaVO;
import nc.vo.pub.filesystem.NCFileVO;

public class WebFileParaConvertor {

	/**
	 * One entry per file (never null): the file name (the last part of its full path) and the preview URL
	 * "/file/preview?bucket=<bucket>&path=<full path>&pk_doc=<storage key>".
	 */
	public WebFileParaVO[] convert(NCFileVO[] files, String nodePath, String bucket) {
		if (files == null) {
			return new WebFileParaVO[0];
		}
		WebFileParaVO[] result = new WebFileParaVO[files.length];
		for (int i = 0; i < files.length; i++) {
			NCFileVO file = files[i];
			String fullPath = file.getFullPath();
			Object path = file.getAttributeValue("path");
			String name = path != null ? path.toString()
					: fullPath == null ? null : fullPath.substring(fullPath.lastIndexOf('/') + 1);
			WebFileParaVO vo = new WebFileParaVO();
			vo.setName(name);
			vo.setPreviewUrl("/file/preview?bucket=" + enc(bucket) + "&path=" + enc(fullPath != null ? fullPath
					: nodePath + "/" + name) + "&pk_doc=" + enc(file.getAttributeValue("pk_doc")));
			result[i] = vo;
		}
		return result;
	}

	private static String enc(Object value) {
		return value == null ? "" : URLEncoder.encode(value.toString(), StandardCharsets.UTF_8);
	}
}
