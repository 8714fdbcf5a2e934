package cn.soltetro.alarm.download;

/** One ring being downloaded: its url and the file it goes to. */
public class DownloadItem {
	private final String url;
	private final String path;

	public DownloadItem(String url, String path) {
		this.url = url;
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public String getPath() {
		return path;
	}
}
