package cn.soltetro.alarm.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads alarm rings into DownloadFiles, at most maxTasks at a time, and tells the listener how
 * each one ends.
 */
public class DownloadManager2 {

	/** The file was downloaded. */
	public static final int STATUS_SUCCESS = 100001;
	/** The download started. */
	public static final int STATUS_STARTED = 100002;
	/** The file was there already. */
	public static final int STATUS_EXISTS = 100003;
	/** The download failed. */
	public static final int STATUS_FAILED = 100006;

	private static final int TIMEOUT_MS = 15000;

	private final Context context;
	private final ExecutorService executor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HashSet<String> running = new HashSet<String>();
	private DownloadListener2 listener;

	public DownloadManager2(Context context, int maxTasks) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.executor = Executors.newFixedThreadPool(Math.max(1, maxTasks));
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	public void clearListener() {
		this.listener = null;
	}

	/** Queues url unless it is stored already or being downloaded. */
	public void addDownload(final String url) {
		final DownloadItem item = new DownloadItem(url, DownloadFiles.getMp3Path(context, url));
		if (DownloadFiles.getExistingMp3Path(context, url).length() > 0) {
			notifyStatus(item, STATUS_EXISTS);
			return;
		}
		synchronized (running) {
			if (!running.add(url)) {
				return;
			}
		}
		notifyStatus(item, STATUS_STARTED);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = download(item);
				synchronized (running) {
					running.remove(url);
				}
				notifyStatus(item, ok ? STATUS_SUCCESS : STATUS_FAILED);
			}
		});
	}

	/** Into a ".tmp" file first, renamed when complete, so a broken download never counts as stored. */
	private boolean download(DownloadItem item) {
		File dest = new File(item.getPath());
		File tmp = new File(item.getPath() + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(item.getUrl()).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			long total = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				total += n;
			}
			out.close();
			out = null;
			return total > 0 && tmp.renameTo(dest);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception ignored) {
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

	private void notifyStatus(final DownloadItem item, final int status) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				DownloadListener2 l = listener;
				if (l != null) {
					l.onStatusChanged(item, status);
				}
			}
		});
	}
}
