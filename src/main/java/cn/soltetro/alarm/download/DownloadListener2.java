package cn.soltetro.alarm.download;

/** Told on the main thread when a ring download changes status (DownloadManager2.STATUS_*). */
public interface DownloadListener2 {
	void onStatusChanged(DownloadItem item, int status);
}
