// Stand-in for the file storage's stored-file header.
package uap.pub.fs.domain.basic;

import java.io.Serializable;

/** What the file storage reports for a stored file: its name, size in bytes and storage path. */
public class FileHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final long fileSize;

	private final String path;

	public FileHeader(String name, long fileSize, String path) {
		this.name = name;
		this.fileSize = fileSize;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getPath() {
		return path;
	}
}
