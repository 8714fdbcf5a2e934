/*
 * Reads, writes, names and deletes local files, and lists MP3 or AAC audio entries in a folder.
 * Writes go from saveBytesToFile or saveBytesToFileMode through saveStreamToFileMode, which calls
 * ensureFileExists to create parent folders and the target file before copying. listMp3Files and
 * listAacFiles call sortFiles to order a folder's children by keys stored in sidecar ".info"
 * files. They then build FileData entries, counting each subfolder's contents with the count
 * helpers. Other helpers format sizes, flatten URLs into cache file names, read byte ranges into
 * AudioPacket and log MediaStore audio rows.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.ChaptersData;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.util.EncodingUtils;

/*
 * 提供SD卡中文件的一些相关操作，读写，删除等
 */
public class FileUtils2
{
	/**
	 * @param absoluteFilePath
	 *            files open or save absolute file path
	 * @return Return the formatted file size
	 */
	public static String formatFileSize(String absoluteFilePath)
	{
		// Sizes use decimal steps of 1000: bytes divided by 1000 give K, and further steps of 1000
		// give M and G. A missing path leaves filesize at 0, which is reported as "0K".
		File file = new File(absoluteFilePath);
		double filesize = 0;
		if (file.exists())
		{
			if (file.isDirectory())
			{
				// Only direct children that are regular files are added; subfolders are not
				// descended into.
				File[] subFiles = file.listFiles();
				int totalsize = 0;
				for (File subFile : subFiles)
				{
					if (!subFile.isDirectory())
					{
						totalsize += subFile.length();
					}
				}
				
				filesize = (totalsize / 1000.0);
			}
			else
			{
				filesize = file.length() / 1000.0;
			}
		}
		
		// Worked example: 1,536,000 bytes gives filesize 1536, which takes the M branch; 1.536
		// rounds to "2M". A 500-byte file gives 0.5, which is reported as "0K".
		if (filesize < 1)
		{
			return ("0K");
		}
		else if (filesize >= 1 && filesize < 1000)
		{
			BigDecimal result = new BigDecimal(filesize);
			// ROUND_HALF_UP sends a half to the larger whole number, so 2.5 becomes 3.
			return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "K";
		}
		else if (filesize >= 1000 && filesize < 1000000)
		{
			BigDecimal result = new BigDecimal(filesize / 1000.0);
			return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "M";
		}
		else
		{
			BigDecimal result = new BigDecimal(filesize / 1000.0 / 1000.0);
			return result.setScale(0, BigDecimal.ROUND_HALF_UP).intValue() + "G";
		}
	}
	
	public static String getFilePath()
	{
		return SolteTroApplication.gFilePath;
	}
	
	/**
	 * 从本地读文件返回String.
	 * 
	 * @param fileName
	 * @return 当读取文件错误或者文件不存在时，返回空数据.
	 */
	public static String readFileString(String fileName)
	{
		// Callers get "" both when reading fails and when the file is empty, because readFileBytes
		// returns null in both cases.
		String ret = "";
		
		byte[] data = readFileBytes(fileName);
		if (data != null)
		{
			ret = EncodingUtils.getString(data, "utf-8");
		}
		
		return ret;
	}
	
	/**
	 * 从本地读文件返回byte array.
	 * 
	 * @param fileName
	 * @return 当读取文件错误或者文件不存在时，返回空数据(null).
	 */
	public static byte[] readFileBytes(String fileName)
	{
		byte[] buffer = null;
		FileInputStream fin;
		
		try
		{
			fin = new FileInputStream(fileName);
			// 获取文件长度
			int lenght = fin.available();
			
			if (lenght > 0)
			{
				// 创建byte数组
				buffer = new byte[lenght];
				// 将文件中的数据读到byte数组中
				fin.read(buffer);
			}
		}
		catch (Exception e)
		{
			AppLog.logStackTrace(e);
			// Any failure to open or read gives null, so callers cannot tell it apart from an
			// empty file.
			return null;
		}
		
		try
		{
			fin.close();
		}
		catch (Exception e)
		{
			AppLog.logStackTrace(e);
		}
		
		// A zero-length file leaves buffer null.
		return buffer;
	}
	
	public static void copyAssetIfMissing(Context context, String originFileName, String targetFileName)
	{
		// The target path is relative to getFilePath(). An existing target is never overwritten,
		// so the asset is copied only when the file is absent.
		String filePath = getFilePath() + targetFileName;
		File file = new File(filePath);
		if (!file.exists())
		{
			try
			{
				// Creates the parent folders and an empty target first. If the asset is empty,
				// that empty file remains, and later calls skip the copy because it now exists.
				ensureFileExists(filePath);
				
				InputStream fin = context.getAssets().open(originFileName);
				
				// 获取文件长度
				int lenght = fin.available();
				
				if (lenght > 0)
				{
					// 创建byte数组
					byte[] buffer = new byte[lenght];
					// 将文件中的数据读到byte数组中
					fin.read(buffer);
					
					boolean append = false;
					FileOutputStream fos = new FileOutputStream(file, append);
					fos.write(buffer);
					fos.close();
				}
				fin.close();
			}
			catch (Exception e)
			{
				AppLog.logStackTrace(e);
			}
		}
	}
	
	public static String buildCacheName(String url1, String url2)
	{
		return toCacheFileName(url1 + "_" + url2);
	}
	
	public static String toCacheFileName(String url)
	{
		String filePath = url.replace("http://", "").replace("https://", "");
		int seprateSite = filePath.indexOf("/");
		if (seprateSite > 0)
			filePath = filePath.substring(seprateSite);
		filePath = filePath.replace("/", "_").replace("?", "_");
		filePath = filePath.replace("&", "_").replace("=", "_");
		return filePath;
	}
	
	/**
	 * 保存数据到文件。
	 * 
	 * @param buffer
	 * @param fileName
	 */
	public static void saveBytesToFile(byte[] buffer, String fileName)
	{
		// Overwrites rather than appends.
		saveBytesToFileMode(buffer, fileName, false);
	}
	
	public static void saveBytesToFileMode(byte[] buffer, String fileName, boolean isAppend)
	{
		try
		{
			// Wraps the array in a stream so that one stream-copy routine does all file writing.
			InputStream inputStream = new ByteArrayInputStream(buffer);
			saveStreamToFileMode(inputStream, fileName, isAppend);
			inputStream.close();
		}
		catch (IOException e)
		{
			AppLog.logStackTrace(e);
		}
	}
	
	public static void saveStreamToFile(InputStream inStream, String fileName)
	{
		saveStreamToFileMode(inStream, fileName, false);
	}
	
	public static void saveStreamToFileMode(InputStream decryInInputStream, String fileName, boolean isAppend)
	{
		try
		{
			
			// With an empty file name nothing is written and the input stream is left open.
			if (!TextUtils.isEmpty(fileName))
			{
				ensureFileExists(fileName);
				
				// isAppend false truncates any existing content; true adds after it.
				OutputStream outputstream = new FileOutputStream(fileName, isAppend);// 申请一个写的对象
				byte[] buffer = new byte[255];
				int len = 0;
				// Copies in 255-byte chunks until read returns -1 at end of stream.
				while ((len = decryInInputStream.read(buffer)) != -1)
				{
					outputstream.write(buffer, 0, len);
				}
				// Closes the caller's stream on success, so the caller must not read from it
				// afterwards.
				decryInInputStream.close();
				outputstream.flush();
				outputstream.close();
			}
		}
		catch (IOException e)
		{
			AppLog.logStackTrace(e);
		}
	}
	
	public static void ensureFileExists(String fileName)
	{
		if (!TextUtils.isEmpty(fileName))
		{
			// The parent folder is everything before the last "/". A name without "/" only gets
			// the file itself created.
			int index = fileName.lastIndexOf("/");
			if (index != -1)
			{
				String dirs = fileName.substring(0, index);
				File dirFile = new File(dirs);
				if (!dirFile.exists())
				{
					boolean ret = dirFile.mkdirs();
					AppLog.logDebug("mkdirs " + ret + " " + dirs);
				}
			}
			
			// An existing file is left as it is, without truncation; writers decide about
			// truncation when they open it.
			File file = new File(fileName);
			if (!file.exists())
			{
				try
				{
					file.createNewFile();
				}
				catch (Exception e)
				{
					AppLog.logStackTrace(e);
				}
			}
		}
	}
	
	public static void deleteCacheFile(String fileName)
	{
		// The name is resolved against getFilePath(); a missing file is ignored.
		File file = new File(getFilePath() + fileName);
		if (file.exists())
		{
			file.delete();
		}
	}
	
	
	/*
	 * 统计目录下子目录及MP3文件数
	 */
	public static int countMp3Entries(File dir) {
		// listFiles returns null when dir is not a folder or cannot be listed, and that yields 0.
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		boolean flag = false;
		int len = files.length;
		int folders = 0;
		for (int i = 0; i < len; i++) {
			// Anything that is not a regular file counts, so the result is the number of direct
			// subfolders plus direct MP3 files, without recursion.
			flag = !files[i].isFile();
			if (flag) {
				folders++;
			} else if (isMp3File(files[i].getName())) {
				folders++;
			}
		}
		return folders;
	}
	
	/*
	 * 统计目录下子目录及AAC文件数
	 */
	public static int countAacEntries(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		boolean flag = false;
		int len = files.length;
		int folders = 0;
		for (int i = 0; i < len; i++) {
			// Same count as countMp3Entries, with isAacFile as the file test.
			flag = !files[i].isFile();
			if (flag) {
				folders++;
			} else if (isAacFile(files[i].getName())) {
				folders++;
			}
		}
		return folders;
	}
	
	/*
	 * 统计目录下子目录数
	 */
	public static int countSubfolders(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		boolean flag = false;
		int folders = 0;
		for (File file : files) {
			// Counts every direct child that is not a regular file.
			flag = !file.isFile();
			if (flag) {
				folders++;
			}
		}
		return folders;
	}


	/*
	 * MP3 列表
	 */
	/*
	 * @param path：获取路径 isAsc：是否升序
	 */
	public static synchronized ArrayList<FileData> listMp3Files(String path, boolean isAsc) {
		// An empty path, a path naming a regular file, or a folder that cannot be listed all yield
		// an empty list.
		ArrayList<FileData> mp3Paths = new ArrayList<FileData>();
		if (TextUtils.isEmpty(path)) {
			return mp3Paths;
		}

		File baseDir = new File(path);
		if (baseDir.isFile()) {
			return mp3Paths;
		}

		File[] files = baseDir.listFiles();
		// sortFiles reorders the array in place and does nothing for null, so calling it before
		// the null check does not throw.
		FileUtils2.sortFiles(files, path, isAsc);

		if (files == null) {
			return mp3Paths;
		}

		boolean flag = false;
		int len = files.length;
		for (int i = 0; i < len; i++) {
			// 跳过下载信息文件
			if (files[i].getName().endsWith(".info")) {
				continue;
			}
			
			flag = !files[i].isFile();
			if (flag) {
				// Empty subfolders produce no entry.
				if (FileUtils2.isEmptyDir(files[i])) {
					baseDir.delete();
					continue;
				}
			} else if (!FileUtils2.isMp3File(files[i].getName())) {
				continue;
			}

			FileData entryObj = new FileData();
			if (flag) {
				// Each folder is inserted at index 0, so folders come before files but in reverse
				// sorted order among themselves. Sorted [d1, f1, d2, f2] becomes [d2, d1, f1, f2].
				mp3Paths.add(0, entryObj);
				
				// fileCount includes subfolders, because countMp3Entries counts them along with
				// MP3 files.
				entryObj.fileCount = countMp3Entries(files[i]);
				entryObj.floderCount = countSubfolders(files[i]);
			} else {
				mp3Paths.add(entryObj);
			}
			
			// Fields are filled after insertion; the list holds the same object, so they appear in
			// the returned entry.
			entryObj.filePath = files[i].getAbsolutePath();
			entryObj.fileName = files[i].getName();
			entryObj.isPath = flag;
			// length is read only for files; folders keep the FileData default.
			if (!entryObj.isPath) {
				entryObj.length = files[i].length();
			}
		}

		return mp3Paths;
	}
	
	public static synchronized ArrayList<FileData> listAacFiles(String path, boolean isAsc) {
		// Follows the same steps as listMp3Files, but filters and counts with isAacFile.
		ArrayList<FileData> mp3Paths = new ArrayList<FileData>();
		if (TextUtils.isEmpty(path)) {
			return mp3Paths;
		}

		File baseDir = new File(path);
		if (baseDir.isFile()) {
			return mp3Paths;
		}

		File[] files = baseDir.listFiles();
		FileUtils2.sortFiles(files, path, isAsc);

		if (files == null) {
			return mp3Paths;
		}

		boolean flag = false;
		int len = files.length;
		for (int i = 0; i < len; i++) {
			// 跳过下载信息文件
			if (files[i].getName().endsWith(".info")) {
				continue;
			}
			
			flag = !files[i].isFile();
			if (flag) {
				if (FileUtils2.isEmptyDir(files[i])) {
					baseDir.delete();
					continue;
				}
			} else if (!FileUtils2.isAacFile(files[i].getName())) {
				continue;
			}

			FileData entryObj = new FileData();
			if (flag) {
				mp3Paths.add(0, entryObj);
				entryObj.fileCount = countAacEntries(files[i]);
				entryObj.floderCount = countSubfolders(files[i]);
			} else {
				mp3Paths.add(entryObj);
			}
			// isBackPlay is set for any entry whose name passes isAacFile, including a folder
			// whose name ends in such an extension.
			if (isAacFile(files[i].getName())) {
				entryObj.isBackPlay = true;
			}
			entryObj.filePath = files[i].getAbsolutePath();
			entryObj.fileName = files[i].getName();
			entryObj.isPath = flag;
			if (!entryObj.isPath) {
				entryObj.length = files[i].length();
			}
		}

		return mp3Paths;
	}
	
	private static boolean isEmptyDir(File dir) {
		// A null or unlistable folder counts as empty.
		if (dir != null) {
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				return false;
			}
		}
		return true;
	}
	

	

	/**
	 * Copies the array into a list, sorts it, and writes it back into the same array. A null array
	 * is left alone.
	 */
	public static void sortFiles(File[] files, String parentPath, boolean isAsc) {
		if (files != null) {
			ArrayList<File> fileList = new ArrayList<File>();
			for (File file : files) {
				fileList.add(file);
			}
			Collections.sort(fileList, new Comparator() {
				@Override
				public int compare(Object obj1, Object obj2) {
					String index = "";
					String index2 = "";

					File data1 = (File) obj1;
					File data2 = (File) obj2;

					// Every comparison reads both sidecar ".info" files from disk. The key is
					// either ChaptersData.sequence_time or the stored object itself when it is a
					// String; otherwise it stays "".
					Object object1 = SerializationUtil.readObjectFromFile(data1.getAbsolutePath() + ".info");
					Object object2 = SerializationUtil.readObjectFromFile(data2.getAbsolutePath() + ".info");
					if (object1 != null && object1 instanceof ChaptersData) {
						index = ((ChaptersData) object1).sequence_time;
					}
					if (object1 != null && object1 instanceof String) {
						index = (String) object1;
					}
					if (object2 != null && object2 instanceof ChaptersData) {
						index2 = ((ChaptersData) object2).sequence_time;
					}
					if (object2 != null && object2 instanceof String) {
						index2 = (String) object2;
					}
					// When both entries have keys, the Chinese-locale Collator result is negated
					// when isAsc is true, so larger keys come first in that mode.
					if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(index2)) {
						if (isAsc) {
							return 0 - Collator.getInstance(java.util.Locale.CHINESE).compare(index, index2);
						} else {
							return Collator.getInstance(java.util.Locale.CHINESE).compare(index, index2);
						}
					} else if (!TextUtils.isEmpty(index) && TextUtils.isEmpty(index2)) {
						return isAsc ? -1 : 1;
					} else if (TextUtils.isEmpty(index) && !TextUtils.isEmpty(index2)) {
						return isAsc ? 1 : -1;
					} else {
						// Without keys on either side, names are compared, in Collator order when
						// isAsc is true and reversed otherwise.
						if (isAsc) {
							return Collator.getInstance(java.util.Locale.CHINESE).compare(data1.getName(), data2.getName());
						} else {
							return 0 - Collator.getInstance(java.util.Locale.CHINESE).compare(data1.getName(), data2.getName());
						}
					}
				}
			});
			
			// Copies the sorted order back so the caller's array reflects it.
			for (int i = 0; i < fileList.size(); i++) {
				files[i] = fileList.get(i);
			}
		}
	}
	
	/**
	 * Orders Files by name using a Collator for Locale.CHINA.
	 */
	private static class FileNameComparator implements Comparator
	{
		@Override
		public int compare(Object arg1, Object arg2)
		{
			int ret = 0;
			File obj1 = (File) arg1;
			File obj2 = (File) arg2;
			ret = compareNames(obj1, obj2);
			return ret;
		}

		public int compareNames(File obj1, File obj2)
		{
			String name1 = obj1.getName();
			String name2 = obj2.getName();
			return Collator.getInstance(java.util.Locale.CHINA).compare(name1, name2);
		}
	}
	
	public static boolean isAacFile(String fileName)
	{
		boolean bRet = false;
		// Names shorter than four characters are rejected outright.
		if (!TextUtils.isEmpty(fileName) && fileName.length() >= 4)
		{
			int aodIndex = 0;
			String fileExt = "";
			aodIndex = fileName.lastIndexOf(".");
			// A dot at index 0 (a name starting with ".") is not treated as an extension.
			if (aodIndex > 0)
			{
				fileExt = fileName.substring(aodIndex + 1, fileName.length());
				fileExt = fileExt.toLowerCase();
				// Matches when the lowercased extension contains "aac" anywhere, so "song.AAC"
				// passes.
				aodIndex = fileExt.indexOf("aac");
				if (aodIndex >= 0) {
					bRet = true;
				}
			}
		}
		
		return bRet;
	}
	
	public static boolean isMp3File(String fileName)
	{
		boolean bRet = false;
		if (!TextUtils.isEmpty(fileName) && fileName.length() >= 4)
		{
			// Compares the last four characters case-insensitively, so "Track.MP3" passes.
			String subStr = fileName.substring(fileName.length() - 4, fileName.length());
			if (subStr.toLowerCase().equals(".mp3"))
			{
				bRet = true;
			}
		}

		return bRet;
	}

	/*
	 * 将文件映射成为一种类型
	 */
	public static String getMimeType(File file)
	{
		String retFile = "";

		String file_url = file.getName();
		// With no dot, lastIndexOf gives -1 and the whole lowercased name is used as the
		// extension. "README" therefore falls through to "text/plain".
		String extension = file_url.substring(file_url.lastIndexOf(".") + 1, file_url.length()).toLowerCase();
		if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav"))
		{
			retFile = "audio/*";
		}
		else if (extension.equals("3gp") || extension.equals("mp4") || extension.equals("avi"))
		{
			retFile = "video/*";
		}
		else if (extension.equals("htm") || extension.equals("html"))
		{
			retFile = "text/html";
		}
		else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp") || extension.equals("ico"))
		{
			retFile = "image/*";
		}
		else if (extension.equals("apk"))
		{
			retFile = "application/vnd.android.package-archive";
		}
		else
		{
			retFile = "text/plain";
		}
		return retFile;
	}
	
	/*
	 * 下载文件夹
	 */
	public static String getDownloadFolder() {
		// Ends with a separator so that file names can be appended directly. The base path is read
		// from a new DownloadPathConfig on each call.
		return (new DownloadPathConfig().getDownloadPath() + File.separator 
				+ SolteTroApplication.getAppBaseFolder() + File.separator 
				+ "download" + File.separator);
	}
	
	public static String getDownloadProgramFolder() {
		return (new DownloadPathConfig().getDownloadPath() + File.separator 
				+ SolteTroApplication.getAppBaseFolder() + File.separator 
				+ "download_program" + File.separator);
	}
	
	public static String getAodTempFileName(AodData audioData) {
		// The temp name is the item name plus ".mp3.temp".
		return audioData.name + ".mp3.temp";
	}

	public static String getChapterTempFileName(ChaptersData chapterData) {
		return chapterData.name + ".mp3.temp";
	}
	
	public static void deleteFileAndInfo(String path) {
		// Removes the ".info" sidecar first, then the path itself, recursively when it is a
		// folder.
		File oldFileFolder = new File(path);
		deleteInfoFile(path);
		deleteRecursively(oldFileFolder);
	}
	
	private static void deleteInfoFile(String path) {
		String infoPath = path;
		// A trailing ".tmp" is dropped before adding ".info", so "x.mp3.tmp" and "x.mp3" share the
		// sidecar "x.mp3.info".
		if (infoPath.endsWith(".tmp")) {
			infoPath = infoPath.substring(0, infoPath.length() - 4);
		}
		File infoFile = new File(infoPath + ".info");
		if (infoFile.exists()) {
			infoFile.delete();
		}
	}

	/*
	 * 递归删除文件夹及其子元素
	 */
	public static void deleteRecursively(File oldFileFolder) {
		// Children are removed before their folder because File.delete only removes empty folders.
		// A path that does not exist is left untouched.
		if (oldFileFolder.isFile()) {
			oldFileFolder.delete();
		} else if (oldFileFolder.isDirectory()) {
			File[] files = oldFileFolder.listFiles();
			if (files == null || files.length == 0) {
				oldFileFolder.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteRecursively(files[i]);
			}
			oldFileFolder.delete();
		}
	}
	
	public static AudioPacket readFileRange(String fileName, int startPos, int endPos) {
		AudioPacket data = null;
		byte[] bData = null;
		int lenght = -1;
		AppLog.logDebug("PlayEngineManager GetFileDataRange startPos: " + startPos + " endPos: " + endPos);
		FileInputStream fin;
		try {
			fin = new FileInputStream(fileName);

			lenght = fin.available();

			int rangeSize = 0;
			if (endPos < 0) {
				// endPos is inclusive, and a negative endPos means up to the end of the file. With
				// length 1000 and startPos 100, endPos 199 gives 100 bytes and endPos -1 gives
				// 900.
				rangeSize = lenght - startPos;
			} else {
				rangeSize = endPos - startPos + 1;
			}

			// A range that is not positive, an endPos past the length, or an empty file leaves
			// bData null, and the method then returns null.
			if (rangeSize > 0 && endPos <= lenght && lenght > 0) {
				fin.skip(startPos);
				bData = new byte[rangeSize];
				fin.read(bData, 0, rangeSize);
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
			return null;
		}

		try {
			fin.close();
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
		
		if (bData != null) {
			data = new AudioPacket();
			data.data = bData;
			// index holds the total file length reported by available(), not the size of the
			// range.
			data.index = lenght;
			AppLog.logDebug("PlayEngineManager GetFileDataRange ret: data.length: " + data.data.length + " rangeSize: " + data.index);
		}

		return data;
	}
	
	/*
	 * 记录媒体库中音频文件的时长、标题和路径
	 */
	public static int queryAudioFiles(String scanPath) {
		Cursor cursor = null;
		// The cursor is queried only when the application context is set.
		if (SolteTroApplication.mContext != null) {
			cursor = SolteTroApplication.mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		}
		// Nothing is stored: the duration, title and data path of each visited row are only
		// logged, and the method returns -1.
		if (cursor != null && cursor.moveToFirst()) {
			while (cursor.moveToNext()) {
				int i1 = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
				int i2 = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
				int i3 = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				
				int loadSize = cursor.getInt(i1);
				AppLog.logTrace("fileutils getaudiofiledur " + loadSize + "<<<<" + cursor.getString(i2) + "<<<<" + cursor.getString(i3));
			}
			cursor.close();
		} else {
			AppLog.logTrace("fileutils getaudiofiledur cursor is null");
		}
		
		return -1;
	}
}
