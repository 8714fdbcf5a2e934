package cn.soltetro.utils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Downloads finished but not looked at yet ("new" marks), and the folders (albums) holding such
 * downloads that were not opened since. Kept in downloadRecord.dat.
 */
public class DownloadRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private static DownloadRecord sInstance;

	private ArrayList<String> records = new ArrayList<String>();
	private ArrayList<String> albumMarks = new ArrayList<String>();

	public static synchronized DownloadRecord getInstance() {
		if (sInstance == null) {
			Object obj = SerializationUtil.readObjectFromFile(getSavePath());
			sInstance = obj instanceof DownloadRecord ? (DownloadRecord) obj : new DownloadRecord();
		}
		return sInstance;
	}

	private static String getSavePath() {
		return CommUtils.filePath() + "downloadRecord.dat";
	}

	private void save() {
		SerializationUtil.writeObjectToFile(this, getSavePath());
	}

	/** Folder paths are compared without a trailing separator. */
	private static String dir(String path) {
		if (path == null) {
			return "";
		}
		while (path.length() > 1 && path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/** A finished download: marked new, and its folder marked. */
	public synchronized void addRecord(String filePath) {
		if (filePath == null) {
			return;
		}
		if (!records.contains(filePath)) {
			records.add(filePath);
		}
		String parent = new File(filePath).getParent();
		if (parent != null && !albumMarks.contains(dir(parent))) {
			albumMarks.add(dir(parent));
		}
		save();
	}

	public synchronized boolean containsRecord(String filePath) {
		return filePath != null && records.contains(filePath);
	}

	public synchronized void removeRecord(String filePath) {
		if (records.remove(filePath)) {
			save();
		}
	}

	/** New downloads directly in the folder. */
	public synchronized int countRecordsInDir(String dirPath) {
		String d = dir(dirPath);
		int count = 0;
		for (String r : records) {
			if (d.equals(dir(new File(r).getParent()))) {
				count++;
			}
		}
		return count;
	}

	public synchronized void removeRecordsInDir(String dirPath) {
		String d = dir(dirPath);
		boolean changed = false;
		for (int i = records.size() - 1; i >= 0; i--) {
			if (d.equals(dir(new File(records.get(i)).getParent()))) {
				records.remove(i);
				changed = true;
			}
		}
		if (changed) {
			save();
		}
	}

	public synchronized boolean hasAlbumMark(String dirPath) {
		return albumMarks.contains(dir(dirPath));
	}

	public synchronized boolean hasAnyAlbumMark() {
		return !albumMarks.isEmpty();
	}

	/** The folder was opened. */
	public synchronized void removeAlbumMark(String dirPath) {
		if (albumMarks.remove(dir(dirPath))) {
			save();
		}
	}
}
