// Stand-in for the web platform's attachment description sent to pages.
package fendetor.pubitf.platform.attachment;

import java.io.Serializable;

/** An attachment as a page lists it: its file name and the URL its content is read from. */
public class WebFileParaVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String previewUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
}
