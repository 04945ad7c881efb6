// Stand-in for the platform's file-tree node.
package nc.vo.pub.filesystem;

import java.io.Serializable;

/** A node of the file tree: the stored file it stands for. */
public class NCFileNode implements Serializable {

	private static final long serialVersionUID = 1L;

	private final NCFileVO file;

	public NCFileNode(NCFileVO file) {
		this.file = file;
	}
}
