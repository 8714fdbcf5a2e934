package cn.soltetro.utils;

import java.io.Serializable;

/**
 * The stream being buffered to a temporary file: its url, the file and the total size.
 */
public class DownloadUrlData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String url = "";
	public String saveFilePath = "";
	public int totalSize = 0;
}
