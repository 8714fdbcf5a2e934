/*
 * Downloads ad material by URL and keeps it on external storage, mapping each URL to a saved file
 * path. fetch rereads the index file into the shared static map and looks the URL up. On a miss it
 * downloads the bytes and calls saveMaterial, which writes a new file, adds the mapping and
 * rewrites the index through persistIndex. Reading the index drops entries whose file is gone or
 * expired and deletes any file in the material directory that is no longer listed. One static lock
 * guards index loading and saving but not the download.
 */
package cn.com.qualezo.sdk.cache;

import android.content.Context;

import cn.com.qualezo.sdk.ad.data.DownloadResult;
import cn.com.qualezo.sdk.ad.data.MaterialResult;
import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.ad.util.FileUtil;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.DownloadHelper;
import cn.com.qualezo.sdk.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MaterialCache {
	/**
	 * Maps URL to absolute file path; fetch replaces it with a fresh map each call, and
	 * persistIndex writes it out in full.
	 */
	protected static Map<String, String> materials = new HashMap<>();
	private final static Lock lock = new ReentrantLock();

	/**
	 * Success is true only when a non-empty path was found in the index or saved after download.
	 * Download or write exceptions are logged and give success false.
	 */
	protected static MaterialResult fetch(final String url, final Context context) {
		MaterialResult result = new MaterialResult();
		lock.lock();
		// Reloaded on every call, so entries whose files expired or vanished since the previous
		// call are not returned.
		materials = loadIndex(context);
		String path = materials.get(url);
		lock.unlock();
		// The download runs outside the lock; only the save step, which changes the shared map and
		// the index file, is locked.
		if (StringUtil.isEmpty(path)) {
			try {
				DownloadResult downloadResult = DownloadHelper.download(url);
				lock.lock();
				try {
					path = saveMaterial(context, url, downloadResult.getBytes());
				} finally {
					lock.unlock();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error(e.getMessage());
			}
		}
		if (StringUtil.isEmpty(path)) {
			result.setPath(path);
			result.setSuccess(false);
		} else {
			result.setPath(path);
			result.setSuccess(true);
		}
		return result;
	}

	/**
	 * Writes the bytes to a new file under AdConstants.materialDir, then records url to path in
	 * the map and the index file. Returns the absolute path, or null when the SD card is
	 * unavailable or the directory cannot be created. Empty or null bytes are only logged, not
	 * rejected.
	 */
	private static String saveMaterial(Context context, String url, byte[] bytes) {
		String result = null;
		Logger.debug("saveMaterial ");
		if (bytes == null || bytes.length == 0)
			Logger.error("saveMaterial bytes is empty");
		if (DeviceUtils.isSdCardAvailable()) {
			File dir = new File(AdConstants.materialDir);
			if (!dir.exists())
				dir.mkdirs();
			if (dir.exists()) {
				// The file name is the current time as yyyyMMddHHmmss followed by
				// DeviceUtils.uniqueNumber(); loadIndex later passes this name to
				// DeviceUtils.isExpired.
				String fileName = StringUtil.concat(DeviceUtils.formatNow("yyyyMMddHHmmss"), String.valueOf(DeviceUtils.uniqueNumber()));
				File file = new File(dir, fileName);
				try {
					if (file.exists())
						file.delete();
					FileUtil.writeBytes(bytes, file);
					result = file.getAbsolutePath();
				} catch (Exception e) {
					Logger.error("downLoadAndSaveImg error:" + e.getMessage());
					if (file.exists())
						file.delete();
					// A failed write removes the partial file and rethrows, so fetch logs the
					// error while the map and index stay unchanged.
					throw e;
				}
				if (!StringUtil.isEmpty(result)) {
					materials.put(url, result);
					persistIndex(context);
				}
			} else {
				Logger.debug("SDCard is not exit or material type is error");
			}
		}
		return result;
	}

	// 记录
	private static void persistIndex(Context context) {
		// Rewrites the private app file mMraids.fc from the whole map, one key|||path line per
		// entry; errors are printed, not rethrown.
		FileOutputStream stream = null;
		OutputStreamWriter writer = null;
		try {
			stream = context.openFileOutput("mMraids.fc", Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(stream);
			for (String key : materials.keySet()) {
				writer.write(key);
				writer.write("|||");
				writer.write(materials.get(key));
				writer.write("\n");
			}
			writer.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null)
					writer.close();
				if (stream != null)
					stream.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Deletes each file in the material directory whose absolute path is not a value in the given
	 * index; any failure, including a null listing, is caught and logged.
	 */
	private static void deleteUnused(Map<String, String> index) {
		try {
			File dir = new File(AdConstants.materialDir);
			if (dir.exists()) {
				File[] files;
				int count = (files = dir.listFiles()).length;
				for (int i = 0; i < count; i++) {
					File file = files[i];
					if (!index.containsValue(file.getAbsolutePath())) {
						file.delete();
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	// 读取
	private static HashMap<String, String> loadIndex(Context context) {
		// Parses mMraids.fc into a new map, keeping only entries whose file exists and whose name
		// DeviceUtils.isExpired does not flag. Example: the line a|||/dir/f gives separator 1, key
		// a and path /dir/f.
		HashMap<String, String> index = new HashMap<String, String>();

		FileInputStream stream = null;
		InputStreamReader reader = null;
		try {
			File indexFile = context.getFileStreamPath("mMraids.fc");
			if (indexFile.exists()) {
				char[] chars = new char[(int) indexFile.length()];
				stream = context.openFileInput("mMraids.fc");
				reader = new InputStreamReader(stream);
				reader.read(chars);
				String content = new String(chars);
				index.clear();
				String[] lines;
				int count = (lines = content.split("\n")).length;
				for (int j = 0; j < count; j++) {
					String line = lines[j];
					// A line without the separator gives -1, so substring throws and the catch
					// ends parsing with only the entries read so far. An empty file ends the same
					// way, with no entries.
					int separator = line.indexOf("|||");
					String key = line.substring(0, separator);
					String path = line.substring(separator + 3);
					File file = new File(path);
					if ((file.exists()) && (!DeviceUtils.isExpired(file.getName())))
						index.put(key, path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (stream != null)
					stream.close();
				// Runs in finally, so pruning also follows a parse failure and deletes files whose
				// entries were never read.
				deleteUnused(index);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return index;
	}
}
