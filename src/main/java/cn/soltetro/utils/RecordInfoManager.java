/*
 * Keeps a list of recording entries that is saved as one serialized file in the audio folder. The
 * constructor loads the saved list, and each add or remove rewrites the whole file, so the
 * in-memory list and the file are kept in step.
 */
package cn.soltetro.utils;

import android.util.Log;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

//用来管理录音文件信息
public class RecordInfoManager {
	public String infoFilePath;
	public String audioFolderPath;
	public ArrayList<RecordLogoData> records;

	public RecordInfoManager() {
		infoFilePath = SolteTroApplication.gFileFolderAudio + File.separator
				+ "recordInfo.dat";
		audioFolderPath = SolteTroApplication.gFileFolderAudio
				+ File.separator;
		records = new ArrayList<RecordLogoData>();
		// A null result leaves the empty list in place, so with nothing loaded the manager starts
		// with no records.
		Object o = SerializationUtil.readObjectFromFile(infoFilePath);
		if (o != null) {
			records = (ArrayList<RecordLogoData>) o;
		}
	}

	public void addRecord(RecordLogoData data) {
		// Duplicates are found with RecordLogoData.equals; an entry already present causes no
		// change and no file write.
		if (!containsRecord(data)) {
			records.add(data);
			SerializationUtil.writeObjectToFile(records, infoFilePath);
		}
	}

	private boolean containsRecord(RecordLogoData data) {
		boolean result = false;
		for (int i = 0; i < records.size(); i++) {
			if (records.get(i).equals(data)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void removeRecord(String fileName) {
		Iterator<RecordLogoData> it = records.iterator();
		while (it.hasNext()) {
			RecordLogoData listData = it.next();
			Log.d("*", "data:" + fileName);
			Log.d("*", "listData.fileName:" + listData.fileName);
			// Every entry with a matching fileName is dropped, not only the first, and removing
			// through the iterator keeps the loop valid.
			if (listData.fileName.equals(fileName)) {
				Log.d("*", "删除:" + listData.fileName);
				it.remove(); // Call the remove method of iterator
			}
		}
		// The file is rewritten even when nothing matched.
		SerializationUtil.writeObjectToFile(records, infoFilePath);
	}

}
