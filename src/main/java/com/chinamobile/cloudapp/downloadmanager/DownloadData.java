/*
 * Models one download task and runs it on a background thread. A plain file is fetched with an
 * HTTP Range request into a .tmp file beside the save path and renamed to .mp3. A type 2 playback
 * is read as an m3u8 playlist: each segment is appended to the same .tmp file, which is then
 * renamed to the .aac path. The caller's Handler gets progress, completion, stop and failure
 * messages throughout. The isRunning flag is shared between callers of stop/stopAndDel and the
 * worker thread, which checks it between reads and between segments.
 */
package com.chinamobile.cloudapp.downloadmanager;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.utils.AlbumMessageData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.StreamProtocolUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.ToDownloadData;

import com.chinamobile.cloudapp.SolteTroMainActivity;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.M3uUrlItem;
import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

@SuppressLint("UseValueOf")
public class DownloadData extends BaseData {
	/**
	 * Codes sent as Message.what through sendMsg2UI; the receiving Handler tells start, progress,
	 * completion, failure and stop apart by these values.
	 */
	public static final int MsgWhatStart = 1000;
	public static final int MsgWhatCompleted = 1001;
	public static final int MsgWhatDownloadInfo = 1002;
	public static final int MsgWhatFailed = 1003;
	public static final int MsgWhatStoped = 1004;
	public static final int MsgWhatGetFileLengthFailed = 1005;
	public static final int MsgWhatNOSpage = 1006;
	/**
	 * Limit used both for whole-download attempts in start and for per-segment attempts in
	 * startDownloadPlayBack.
	 */
	private static final int MAXCOUNT = 3;
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every instance shares it; startDownloadPlayBack overwrites it with each segment's
	 * length before reading that segment.
	 */
	private static int PLAYBACKLENGTH = 1024 * 40;
	/**
	 * Bytes written so far for plain downloads, but the number of finished segments for type 2, so
	 * resuming starts at segment index curSize.
	 */
	public int curSize = 0;
	/**
	 * Total byte length for plain downloads, or the playlist's segment count for type 2; stays 0
	 * until known, which keeps isDownloadComplete false.
	 */
	public int fileSize = 0;
	public String showSize = "";
	private String savePath = "";
	public String saveFloder = "";
	/**
	 * Set true by start and cleared by stop, stopAndDel or the worker itself; the download loops
	 * exit once they see it false.
	 */
	private boolean isRunning = false;
	private String saveAACPath = "";
	
	// 是否删除了任务
	public boolean mIsDelete;
	
	DownloadData param = null;

	private static final String ExtDownFile = ".mp3";
	private static final String ExtDownFlvFile = ".aac";
	private static final String ExtTmpFile = ".tmp";
	
	public int type = -1;
	private boolean isWaiting = true;
	/**
	 * Sent as arg2 of every Handler message so the receiver can find this task.
	 */
	public int index = -1;
	/**
	 * Failed whole-download attempts in the current start call; reset each time a new worker
	 * thread is launched.
	 */
	private int recount = 0;

	/**
	 * Running total of the timestamps passed to writeFile; produce reads it as milliseconds and
	 * resets it to 0.
	 */
	private int flvStandardTimeStamp = 0;
	private int timestamp = 0;
	
	/**
	 * Written directly after the header built in produce, before the copied tag data.
	 */
	private byte[] flvRealFile = null;

	public DownloadData(GeneralBaseData data) {
		String rootPath = "";
		AlbumMessageData albumMessage = new AlbumMessageData();
		if (data instanceof AodData) {
			AodData aodData = (AodData) data;
			this.id = aodData.id;
			this.name = aodData.name;
			this.url = aodData.download_url;
			this.saveFloder = "";
			type = 0;
			this.showSize = aodData.size;
		} else if (data instanceof ChaptersData) {
			ChaptersData chaptersData = (ChaptersData) data;
			this.id = chaptersData.id;
			this.name = chaptersData.name;
			this.url = chaptersData.download_url;
			this.saveFloder = toFileName(chaptersData.album.name)
					+ File.separator;
			this.showSize = chaptersData.size;
			type = 1;
			albumMessage.id = chaptersData.album.id;
			albumMessage.logo = chaptersData.album.logo;
			albumMessage.url = chaptersData.album.url;
		} else if (data instanceof ProgramData) {
			ProgramData programData = (ProgramData) data;
			this.id = programData.id;
			this.name = programData.name;
			this.url = programData.playback_url;
			this.saveFloder = toFileName(programData.radio.name);
			this.showSize = "";
			type = 2;
		} else if (data instanceof ToDownloadData) {
			ToDownloadData tdData = (ToDownloadData) data;
			this.id = tdData.id;
			this.name = tdData.name;
			this.url = tdData.url;
			this.saveFloder = toFileName(tdData.albumName) + File.separator;
			this.showSize = tdData.size;
			type = 1;
			albumMessage.id = tdData.albumId;
			albumMessage.logo = tdData.albumLogo;
			albumMessage.url = tdData.albumUrl;
		}

		// Every path is built from the shared download root plus the optional album folder.
		rootPath = FileUtils2.getDownloadFolder();
		String fileName = toFileName(this.name);
		// The .mp3 and .aac paths share one base name; only the .mp3 path is checked for
		// collisions below.
		this.savePath = rootPath + this.saveFloder + fileName + ExtDownFile;
		this.saveAACPath = rootPath + this.saveFloder + fileName + ExtDownFlvFile;
		// Picks the first name not on disk: if "a.mp3" exists, try "a(1).mp3", then "a(2).mp3",
		// and so on.
		int index = 1;
		while (new File(this.savePath).exists()) {
			this.savePath = rootPath + this.saveFloder + fileName + "("
					+ index + ")" + ExtDownFile;
			index++;
		}

		// The folder has to exist before the .tmp file is opened later, and before album info or
		// logo are written there.
		CommUtils.createDirs(rootPath + this.saveFloder);
		if (this.saveFloder != null) {
			albumMessage.SetMessage(rootPath + this.saveFloder);
		}

		// Stores the item's info and logo next to the chosen save path, so the collision-free name
		// is already settled.
		DownloadCacheUtil.saveInfoAndLogo(data, this.savePath);
	}
	
	/**
	 * Same as the one-argument constructor, except that a ProgramData item takes its name from
	 * getDownLoadName. Its folder comes from radioData when one is given, and it is placed under
	 * the program download root instead of the general one.
	 */
	public DownloadData(GeneralBaseData data, RadioData radioData) {
		String rootPath = FileUtils2.getDownloadFolder();
		AlbumMessageData albumMessage = new AlbumMessageData();
		if (data instanceof AodData) {
			AodData aodData = (AodData) data;
			this.id = aodData.id;
			this.name = aodData.name;
			this.url = aodData.download_url;
			this.saveFloder = "";
			type = 0;
			this.showSize = aodData.size;
		} else if (data instanceof ChaptersData) {
			ChaptersData chaptersData = (ChaptersData) data;
			this.id = chaptersData.id;
			this.name = chaptersData.name;
			this.url = chaptersData.download_url;
			this.saveFloder = toFileName(chaptersData.album.name)
					+ File.separator;
			this.showSize = chaptersData.size;
			type = 1;
			albumMessage.id = chaptersData.album.id;
			albumMessage.logo = chaptersData.album.logo;
			albumMessage.url = chaptersData.album.url;
		} else if (data instanceof ProgramData) {
			ProgramData programData = (ProgramData) data;
			this.id = programData.id;
			this.name = programData.getDownLoadName();
			this.url = programData.playback_url;
			this.showSize = "";
			type = 2;
			if (radioData != null) {
				this.saveFloder = toFileName(radioData.name) + File.separator;
				albumMessage.id = radioData.id;
				albumMessage.logo = radioData.logo;
			}
			// Replaces the root picked at the top, so only type 2 programs land under this folder.
			rootPath = FileUtils2.getDownloadProgramFolder();
		} 

		String fileName = toFileName(this.name);
		this.savePath = rootPath + this.saveFloder + fileName + ExtDownFile;
		this.saveAACPath = rootPath + this.saveFloder + fileName + ExtDownFlvFile;
		// Same collision loop as above: name, name(1), name(2)… until no .mp3 file with that name
		// exists.
		int index = 1;
		while (new File(this.savePath).exists()) {
			this.savePath = rootPath + this.saveFloder + fileName + "("
					+ index + ")" + ExtDownFile;
			index++;
		}

		CommUtils.createDirs(rootPath + this.saveFloder);
		if (this.saveFloder != null) {
			albumMessage.SetMessage(rootPath + this.saveFloder);
		}

		DownloadCacheUtil.saveInfoAndLogo(data, this.savePath);
	} 

	/**
	 * Makes a name usable as one path component: "a/b\c" becomes "a_b_c", and a bare "." or ".."
	 * becomes "_" or "__", so a name can't add a subfolder or refer to the current or parent
	 * folder. Null is passed through unchanged.
	 */
	private static String toFileName(String value) {
		if (value == null) {
			return null;
		}
		String result = value.replace('/', '_').replace('\\', '_');
		if (result.equals(".") || result.equals("..")) {
			result = result.replace('.', '_');
		}
		return result;
	}

	public void setIsWaiting(boolean value) {
		this.isWaiting = value;
	}

	public boolean getIsWaiting() {
		return this.isWaiting;
	}

	public boolean running() {
		return isRunning;
	}

	/**
	 * Works for both units: bytes for plain downloads and segment count for playback. Example:
	 * fileSize 5 and curSize 5 is complete; fileSize 0 is never complete.
	 */
	public boolean isDownloadComplete() {
		if (this.fileSize > 0 && this.curSize >= this.fileSize) {
			return true;
		}
		return false;
	}

	public String getSavePath() {
		return this.savePath;
	}
	
	public String getSaveAACPath() {
		return this.saveAACPath;
	}

	/**
	 * Both download paths write here first and rename only on success, so a finished .mp3 or .aac
	 * never holds partial data.
	 */
	private String getSaveTempPath() {
		return getSavePath() + ExtTmpFile;
	}

	/**
	 * Renames the .tmp file onto the given target (the .mp3 path for plain downloads, the .aac
	 * path for playback); the result is logged but not acted on.
	 */
	private boolean renameToDownloadComplete(String savePath) {
		boolean ret = new File(getSaveTempPath())
				.renameTo(new File(savePath));
		AppLog.logDebug("DownloadData renameToDownloadComplete tmp: " + getSaveTempPath());
		AppLog.logDebug("DownloadData renameToDownloadComplete savePath: " + this.savePath);
		AppLog.logDebug("DownloadData renameToDownloadComplete ret: " + ret);
		return ret;
	}

	/**
	 * If the data is already complete, reports completion and records the file at once without
	 * touching the network. Otherwise it launches one worker thread, unless one is already
	 * running.
	 */
	public void start(final Handler handler, final DownloadData data, final PlaybackEngine engine) {
		if (isDownloadComplete()) {
			sendMsg2UI(handler, data, MsgWhatCompleted, this.curSize, this.fileSize);
			// Type 2 output lives at the .aac path; the other types live at the deduplicated .mp3
			// path.
			if (data.type == 2){
				DownloadRecord.getInstance().addRecord(this.saveAACPath);
			}else{
				DownloadRecord.getInstance().addRecord(this.savePath);
			}
		} else {
			// Guards against two worker threads writing the same .tmp file; isRunning is set
			// before the thread starts so a second call right away is ignored.
			if (!isRunning) {
				recount = 0;
				isRunning = true;
				new Thread() {
					public void run() { 
						int ret = 0;
						CommUtils.prepareDownloadThread();
						// A return value of 0 stops the loop (success or user stop); -1 (no
						// length) and -2 (failure while running) retry after 3 s. With MAXCOUNT 3
						// that makes at most three attempts: recount reaches 1, 2, then 3 and the
						// loop breaks.
						while (true) {
							if (data.type == 2){
								ret = startDownloadPlayBack(handler, data, engine);
							}else{
								ret = startDownload(handler, data);
							}
							if (ret >= 0){
								break;
							}
							if (isDownloadComplete()){
								break;
							}
							try {
								Thread.sleep(3000);
							} catch(InterruptedException e) {
								e.printStackTrace();
							}
							recount++;
							if (recount >= MAXCOUNT){
								break;
							}
							// The failure path of the download methods clears isRunning, so it is
							// set again before the next attempt, or that attempt would stop at
							// once.
							isRunning = true;
						}
                            
					}
				}.start();
			}
		}
	}

	/**
	 * Only clears the flag; the worker notices it at its next read or segment, sends MsgWhatStoped
	 * and leaves the .tmp file in place for resuming.
	 */
	public void stop() {
		if (isRunning) {
			isRunning = false;
		}
	}

	/**
	 * While a worker is active, deletion is left to the worker after it stops, so the file is not
	 * removed while it still writes to it; when idle, the .tmp file and its info are deleted here
	 * at once.
	 */
	public void stopAndDel() {
		if (isRunning) {
			isRunning = false;
			isStopAndDelete = true;
		} else {
			FileUtils2.deleteFileAndInfo(getSaveTempPath());
		}
	}
	
	private boolean isStopAndDelete = false;

	/**
	 * Opens the .tmp file in append mode so resumed playback downloads add segments after those
	 * already saved; returns null if it cannot be opened.
	 */
	private FileOutputStream createFile() {
		FileOutputStream desFOS = null;

		try {
			desFOS = new FileOutputStream(getSaveTempPath(), true);
			CommUtils.createDirs(getSaveTempPath()); 
		} catch (FileNotFoundException e) {
			AppLog.logStackTrace(e);
		}

		return desFOS;
	}
	
	/**
	 * Appends one tag to desFOS: marker byte 0x08, 3-byte big-endian size, 3-byte accumulated
	 * timestamp plus a zero extension byte, three zero stream-id bytes, the type byte, the
	 * payload, and a 4-byte trailing size of 11 + dataLen. Any write error is only printed.
	 */
	public void writeFile(byte[] data, int dataLen, int type, int timestamp, FileOutputStream desFOS) {
		if (desFOS != null) {
			try {
				desFOS.write(0x08);

				// 写body size 3bytes
				byte[] bodySize = new byte[3];
				// Big-endian encoding of the low 24 bits: dataLen 300 (0x00012C) is written as 00
				// 01 2C.
				int len = dataLen;
				for (int pos = bodySize.length - 1; pos > -1; pos--) {
					bodySize[pos] = Integer.valueOf(len & 0xFF).byteValue();
					len = len >> 8;
				}
				desFOS.write(bodySize);

				// Timestamps add up, so each tag carries the running total: passing 20, 20, 20
				// writes 20, 40, 60.
				flvStandardTimeStamp += timestamp;

				// 写timestamp 3bytes
				byte[] timePos = new byte[3];
				int timeVal = flvStandardTimeStamp;
				for (int pos = timePos.length - 1; pos > -1; pos--) {
					timePos[pos] = Integer.valueOf(timeVal & 0xFF).byteValue();
					timeVal = timeVal >> 8;
				}
				desFOS.write(timePos);
				// 写timestamp extend
				desFOS.write(0x00);

				// 写streamid
				desFOS.write(0x00);
				desFOS.write(0x00);
				desFOS.write(0x00);

				desFOS.write(type);

				desFOS.write(data);

				// 写previoustagsize
				byte[] previoustagsize = new byte[4];
				// Example: a 300-byte payload gives 311, written as 00 00 01 37.
				int prevtagsize = 11 + dataLen;
				for (int pos = previoustagsize.length - 1; pos > -1; pos--) {
					previoustagsize[pos] = Integer.valueOf(
							prevtagsize & 0xFF).byteValue();
					prevtagsize = prevtagsize >> 8;
				}
				desFOS.write(previoustagsize);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	//生产合并后的flv文件（文件头）
	private void produce(FileOutputStream fosSrc, PlaybackEngine engine){
		// Closes the .tmp stream, then appends to the .aac path: a header built by the engine from
		// the total duration, then flvRealFile, then the whole .tmp content. The .tmp file is
		// deleted afterwards; when no timestamps were accumulated, it is only deleted and nothing
		// is written.
		try{
			if(fosSrc!=null){
				fosSrc.close();
				AppLog.logTrace("getSaveTempPath() "+ getSaveTempPath());
				File  desFS = new File(getSaveTempPath());
				FileInputStream fisDes = new FileInputStream(desFS);
				DataInputStream disDes = new DataInputStream(fisDes);
				
				//联合最终文件
				FileOutputStream FOStmp = new FileOutputStream(getSaveAACPath(),true); 
				
				// The accumulated milliseconds become seconds as a double, and its IEEE 754 bit
				// pattern in hex is what the engine turns into header bytes; for example, 5000 ms
				// becomes 5.0.
				double dd = flvStandardTimeStamp/1000.0;
				long lonData = Double.doubleToLongBits(dd);
				String ss =Long.toHexString(lonData); 
				AppLog.logTrace("flvStandardTimeStamp() "+  flvStandardTimeStamp);
				if(flvStandardTimeStamp!=0){
					byte[] bData = engine.hexStringToBytes(ss);
					flvStandardTimeStamp = 0;
					FOStmp.write(engine.GetFlvStandardHeader(bData));					//写入flv文件头信息
					FOStmp.write(flvRealFile);
					
					long totalSize = desFS.length();
					byte[] buffer = null;
					// Copies in 1024-byte chunks, with a smaller final read: a 2500-byte file is
					// copied as 1024, 1024, then 452 bytes.
					while (true){
						if (totalSize < 1024){
							buffer = new byte[(int)totalSize];
							disDes.read(buffer);
							FOStmp.write(buffer);
							break;
						}
						buffer = new byte[1024];
						totalSize -= 1024 ;
						if(disDes.read(buffer) == -1)
						{
							break;
						}
						FOStmp.write(buffer);
					}
					if (fisDes!=null){
						fisDes.close();
					}

					if (disDes!=null){
						disDes.close();
					}
					if (FOStmp!=null){
						FOStmp.close();
					}
					if(desFS.exists()){
						desFS.delete();
					}
					
				}else{
					// With no timestamps recorded there is nothing to merge, so only the temporary
					// file is removed.
					File  desFStmp = new File(getSaveTempPath());
					if(desFStmp.exists()){
						desFStmp.delete();
					}
					
					if (fisDes!=null){
						fisDes.close();
					}

					if (disDes!=null){
						disDes.close();
					}
					if (FOStmp!=null){
						FOStmp.close();
					}
				}
			}
		}catch(Exception e){
			AppLog.logStackTrace(e);
		}
		
	}
	
	/**
	 * Downloads the m3u8 playlist at url, lists its unique segment URLs, then fetches segments
	 * from index curSize onward and appends each to the .tmp file. The return codes are the same
	 * as startDownload: 0 when done or stopped, -1 when the playlist length is missing, -2 when
	 * something failed while still running.
	 */
	@SuppressLint("UseValueOf")
	private int startDownloadPlayBack(final Handler handler, final DownloadData data, PlaybackEngine engine) {
		int reValue = 0;
		// May be null if the file cannot be opened; the later write then throws and the attempt
		// counts as failed.
		FileOutputStream desFOS = createFile();
		Vector<M3uUrlItem> iM3uUrlItems = new Vector<M3uUrlItem>();
		// 总长度
		int totalFileDurations = 0;

		// MsgWhatStart
		sendMsg2UI(handler, data, MsgWhatStart, 0, 0);
		AppLog.logTrace("DownloadData startDownload url " + this.url);

		try {
			// 获取下载的m3u8中文件的url
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// 连接超时
			conn.setConnectTimeout(1000 * 30);
			// 读取超时
			conn.setReadTimeout(1000 * 30);
			// 跟随重定向
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_PARTIAL
					|| code == HttpURLConnection.HTTP_OK) {
				// The playlist is read whole into one buffer of the reported length, so a missing
				// or zero Content-Length is treated as a failure.
				int size = conn.getContentLength();
				AppLog.logDebug("DownloadData getFileLength size: " + size
						+ " curSize " + this.curSize);
				if (size <= 0) {
					sendMsg2UI(handler, data, MsgWhatGetFileLengthFailed, 0, 0);
					isRunning = false;
					return -1;
				}
				 
				String totalUrlString = null ;
				InputStream in = conn.getInputStream();
				
				byte[] listBytes = new byte[size];
				DataInputStream dis = new DataInputStream(in);
				dis.readFully(listBytes);

				String listText = new String(listBytes);
				ByteArrayInputStream bais = new ByteArrayInputStream(
						listText.toString().getBytes());
				InputStreamReader reader = new InputStreamReader(bais);
				BufferedReader bin = new BufferedReader(reader);

				String sline = null;
				double totalDuration = 0;
				while ((sline = bin.readLine()) != null) {
					M3uUrlItem m3uItem;
					// Any line containing "#" is a tag, not a segment. "#EXTINF:10.0," yields
					// "10.0" because the text after the colon loses its last character; if that
					// parses to 0, the full remainder is read as an integer instead.
					if (sline.indexOf("#") >= 0) // 含有"#"的m3u8属性描述行 --不下载
					{
						if (CommUtils.containsString(sline, "#EXTINF")) { // 获取每个片段的时长；
							int intColon = sline.indexOf(":");
							// 获取每个ts文件的播放时长
							String strTmepDuration = sline.substring(
									intColon + 1, sline.length() - 1);
							double tmpDuration = CommUtils.parseDouble(strTmepDuration);
							if (tmpDuration == 0)
							{
								tmpDuration = CommUtils.toInt(sline.substring(
										intColon + 1, sline.length()));
							}
							// Holds only the latest EXTINF duration, which becomes the weight of
							// the next segment line.
							totalDuration = tmpDuration ;
						}
						if (CommUtils.containsString(sline, "#EXT-X-ENDLIST")) { // 结束描述
						}
					} else {
						// Duplicate segment lines are skipped, so both the count and the resume
						// position refer to unique segments.
						if (!StreamProtocolUtils.containsItem(sline,
								iM3uUrlItems)) { // 片段地址
							m3uItem = new M3uUrlItem();
							m3uItem.title = sline;
							m3uItem.weight = totalDuration;

							totalFileDurations += totalDuration;

							iM3uUrlItems.addElement(m3uItem);
						}
					}
				}
				
				if (in != null) {
					in.close();
				}
				if (dis != null) {
					dis.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
				
				// From here on, fileSize and curSize count segments, not bytes.
				fileSize = iM3uUrlItems.size() ;
				AppLog.logTrace("DownloadData 发出文件个数 :" + fileSize);

				// 文件总长
				sendMsg2UI(handler, data, MsgWhatDownloadInfo, this.curSize,
						iM3uUrlItems.size());
				// Resumes after the segments already appended: with curSize 3, the loop starts at
				// the fourth segment.
				int position = this.curSize;

				while (position < iM3uUrlItems.size()) {
					// 暂停
					if (!isRunning) {
						// Sends MsgWhatStoped and returns 0, so start does not retry; stopAndDel's
						// deferred delete happens here.
						if (!isRunning) {
							sendMsg2UI(handler, data, MsgWhatStoped, 0, 0);
						}
						isRunning = false;
						if (isStopAndDelete) {
							FileUtils2.deleteFileAndInfo(getSaveTempPath());
						}
						return reValue;
					}
					M3uUrlItem m3uItems = iM3uUrlItems
							.get(position);
					if (!TextUtils.isEmpty(m3uItems.title)) {
						if (CommUtils.containsString(m3uItems.title, "http://")
								|| CommUtils.containsString(m3uItems.title, "https://")) {
							totalUrlString = m3uItems.title;
						} else {
							String strUrlDirPath = "";
							int intPos = url.lastIndexOf("/");
							if (intPos >= 0) { 
								strUrlDirPath = url.substring(0, intPos);
							}
							totalUrlString = strUrlDirPath + "/" + m3uItems.title;
						}

						// 重新下载该片段
						int itemRetry = 0;
						// Each segment gets up to MAXCOUNT attempts 3 s apart; the IOException
						// thrown at the limit fails the whole attempt with -2 while running.
						while (isRunning) {
							AppLog.logTrace("DownloadData totalUrlString"
									+ totalUrlString + " loop " + position);
							try {
								HttpURLConnection itemConn = (HttpURLConnection) new URL(
										totalUrlString).openConnection();
								// 连接超时
								itemConn.setConnectTimeout(1000 * 3);
								// 读取超时
								itemConn.setReadTimeout(1000 * 3);
								// 跟随重定向
								itemConn.setInstanceFollowRedirects(true);
								int itemCode = itemConn.getResponseCode();
								AppLog.logTrace("DownloadData code" + itemCode);
								if (itemCode == HttpURLConnection.HTTP_PARTIAL
										|| itemCode == HttpURLConnection.HTTP_OK) {

									int segmentLength = 0;
									// With a Content-Range such as "bytes 0-999/1000", the full
									// length is taken after the slash (1000); otherwise
									// Content-Length is used. A length of 0 counts as a failed
									// attempt.
									String strRange = itemConn.getHeaderField("Content-Range");
									// 片段全长
									if (!TextUtils.isEmpty(strRange)) {
										String[] ranges = strRange.split("/");
										if (ranges.length >= 2) {
											segmentLength = CommUtils.toInt(ranges[1]);
										}
									} 
									else 
									{
										segmentLength = itemConn.getContentLength();
									}
									AppLog.logTrace("DownloadData rangeSize"
											+ segmentLength);
									
										if (segmentLength > 0) {
											InputStream inputStream = itemConn
													.getInputStream();
											
											// Sizing the buffer to the whole segment means the
											// loop below reads it with one readFully: a
											// 188000-byte segment is one 188000-byte read and
											// leaves no remainder.
											PLAYBACKLENGTH = segmentLength;
											DataInputStream segmentStream = new DataInputStream(inputStream);
											byte[] segmentBytes;
											segmentBytes = new byte[PLAYBACKLENGTH];
											while (segmentLength>= PLAYBACKLENGTH){
												segmentLength = segmentLength - PLAYBACKLENGTH;
												segmentStream.readFully(segmentBytes);
												desFOS.write(segmentBytes);
											}
											if (segmentLength > 0) {
												segmentBytes = new byte[segmentLength];
												segmentStream.readFully(segmentBytes);
												desFOS.write(segmentBytes);
											}
											
											inputStream.close();
											if (itemConn != null) {
												itemConn.disconnect();
											}
											// Progress is committed only after the segment is
											// fully written, so a failure part-way through makes a
											// later resume fetch that segment again from the
											// start.
											this.curSize = position + 1;
											AppLog.logTrace("DownloadData curSize="
													+ curSize + " iM3uUrlItems.size()"
													+ iM3uUrlItems.get(position).title);
											sendMsg2UI(handler, data, MsgWhatDownloadInfo, this.curSize,
													iM3uUrlItems.size());
											break;

										}
								}
							} catch (Exception e) {
								AppLog.logTrace("---下载异常了--loop "
										+ position);
							}
							itemRetry++;
							if (itemRetry >= MAXCOUNT) {
								throw new IOException("segment download failed " + position);
							}
							Thread.sleep(3000);
						}
					}
					position++;
				}

			} else {
				throw new IOException("playlist response code " + code);
			}

			// Reached once every segment from curSize onward has been handled; the .tmp file then
			// becomes the .aac file.
			desFOS.close();
			
			// 文件重命名
			renameToDownloadComplete(getSaveAACPath());
			// 下载结束
			this.sendMsg2UI(handler, data, MsgWhatCompleted, this.curSize, this.fileSize);
			DownloadRecord.getInstance().addRecord(this.saveAACPath);
			
			// The completion notification is shown only when the queue holds at most one task.
			if (DownloadQueueManager.getInstance().hasAtMostOneTask()){
				setNotify(data);
			}
			
		} catch (Exception e) {
			AppLog.logTrace("DownloadData Exception e" + e);
			AppLog.logStackTrace(e);
			// 下载失败了
			reValue = (isRunning ? -2 : 0);
			isRunning = false;
			this.sendMsg2UI(handler, data, MsgWhatFailed, 0, 0);
		}
		return reValue;
	}
	
	/**
	 * Fetches url into the .tmp file, resuming from byte curSize, and renames it to the .mp3 path
	 * once curSize reaches fileSize. It reports progress about every 1% and pauses 50 ms about
	 * every 10%, and it returns 0, -1 or -2 the same way as startDownloadPlayBack.
	 */
	private int startDownload(Handler handler, DownloadData data) {
		RandomAccessFile itmpFileStream = null;
		BufferedInputStream bis = null;
		HttpURLConnection http = null;
		int reValue = 0;
		
		// MsgWhatStart
		this.sendMsg2UI(handler, data, MsgWhatStart, 0, 0);
		AppLog.logDebug("DownloadData startDownload url " + this.url);
		try {
			http = (HttpURLConnection) new URL(this.url).openConnection();
			http.setConnectTimeout(30000);
			http.setInstanceFollowRedirects(true);
			http.setReadTimeout(30000);
			// Asks only for the bytes not yet saved; for example, curSize 4000 sends
			// "bytes=4000-".
			http.setRequestProperty("Range", "bytes=" + this.curSize + "-");
			
			int tsize = http.getContentLength(); 
			AppLog.logDebug("DownloadData getFileLength size: " + tsize + " curSize " + this.curSize);
			if (tsize <= 0) {
				sendMsg2UI(handler, data, MsgWhatGetFileLengthFailed, 0, 0);
				isRunning = false;
				return -1;
			}

			// Any answer other than 206 means the server sent the whole file, so writing restarts
			// at offset 0.
			if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				this.curSize = 0;
			}
			// Content-Length counts only the bytes still to come, so the saved bytes are added
			// back: 4000 saved plus 6000 sent gives 10000.
			tsize = tsize + curSize;
			// A different total means the remote file changed, or this is the first run, so the
			// old .tmp file is discarded and a new one is preallocated to the full size.
			if (this.fileSize != tsize) {
				// 如果文件长度不一致,表示文件已更新，需要从头开始下载。
				File file = new File(getSaveTempPath());
				if (file.exists()) {
					file.delete();
				}
				this.fileSize = tsize;
				// Preallocation lets every chunk be written at its own offset with seek.
				itmpFileStream = new RandomAccessFile(getSaveTempPath(), "rw");
				itmpFileStream.setLength(this.fileSize);
			}

			if (itmpFileStream == null) {
				itmpFileStream = new RandomAccessFile(getSaveTempPath(), "rw");
			}
			byte buffer[] = new byte[1024 * 60];
			int onceReadLen = 0;
			int progressStep = 0;
			int progressStep2 = 0;
			
			InputStream inputStream = http.getInputStream();
			
			int remainLen = this.fileSize;
			while (isRunning) {
				if (remainLen >= buffer.length) {
					onceReadLen = inputStream.read(buffer, 0, buffer.length);
				} else {
					onceReadLen = inputStream.read(buffer, 0, remainLen); 
				}
				// Each chunk is written at curSize, so a resumed download fills the gap right
				// after the bytes already saved.
				itmpFileStream.seek(this.curSize);
				itmpFileStream.write(buffer, 0, onceReadLen);
				this.curSize += onceReadLen;
				remainLen -= onceReadLen;
				// 文件下载完成跳出循环
				if (this.isDownloadComplete()) {
					// The file is closed before the rename, then the completion message, download
					// record and optional notification follow.
					itmpFileStream.close();
					itmpFileStream = null;
					// 文件重命名
					renameToDownloadComplete(this.savePath);
					// 下载结束
					this.sendMsg2UI(handler, data, MsgWhatCompleted,
							this.curSize, this.fileSize);
					DownloadRecord.getInstance().addRecord(this.savePath);
					
					if (DownloadQueueManager.getInstance().hasAtMostOneTask()){
						setNotify(data);
					}
					
					break;
				}
				progressStep += onceReadLen;
				// One progress message per 1% of the file: for 1,000,000 bytes, a message after
				// more than 10,000 new bytes.
				if (progressStep > this.fileSize / 100) {
					progressStep = 0;
					// 返回下载中，显示当前进度
					this.sendMsg2UI(handler, data, MsgWhatDownloadInfo,
							this.curSize, this.fileSize);
				}
				progressStep2 += onceReadLen;
				// A 50 ms pause after more than 10% of the file, between batches of progress
				// messages.
				if (progressStep2 > fileSize / 10) {
					progressStep2 = 0;
					AppLog.logMarker("send notify");
					Thread.sleep(50);
				}
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
			// 下载失败了
			reValue = (isRunning ? -2 : 0);
			this.sendMsg2UI(handler, data, MsgWhatFailed, 0, 0);
		} finally {
			if (itmpFileStream != null) {
				try {
					itmpFileStream.close();
				} catch (IOException e) {
					AppLog.logStackTrace(e);
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					AppLog.logStackTrace(e);
				}
			}
			if (http != null) {
				http.disconnect();
			}
		}
		// Reached after completion, a stop or a failure; MsgWhatStoped is sent only when isRunning
		// was cleared by stop or by the exception path.
		if (!isRunning) {
			// 下载暂停
			sendMsg2UI(handler, data, MsgWhatStoped, 0, 0);
		}
		isRunning = false;
		// Deferred delete requested by stopAndDel while this worker was running.
		if (isStopAndDelete) {
			FileUtils2.deleteFileAndInfo(getSaveTempPath());
		}
		return reValue;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o instanceof DownloadData) {

			DownloadData data = (DownloadData) o;
			// Two tasks are equal when url and id both match; delMyself depends on this to find
			// the task in the queue with indexOf.
			if (this.url.equals(data.url) && this.id.equals(data.id)) {
				result = true;
			}
		}
		AppLog.logDebug(getClass().getName() + ".equals() " + result); 
		return result;
	}
	
	private void sendMsg2UI(Handler handler, DownloadData data,
			int what, int arg1, int arg2) {
		// arg2 is only logged; the Message carries arg1 and this task's index, with the task
		// itself in obj.
		AppLog.logDebug("DownloadData sendMsg2UI what " + what + " " + arg1 + " " + arg2);
		if (handler != null) { 
			// Nothing is sent when handler is null, so a task can run without a listener.
			Message msg = handler.obtainMessage(what, arg1, this.index);
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
	
	// 通知栏
	public void setNotify(DownloadData data) {
		// Builds an intent that opens the main activity and starts playing the finished file, then
		// posts a completion notification that opens it.
		Intent mainIntent = new Intent(SolteTroApplication.mContext,
				SolteTroMainActivity.class);
		
		String albumName = "";
		// The album name is the first part of saveFloder: "Album/" gives "Album", and an empty
		// folder gives "".
		if (saveFloder.contains(File.separator)) {
			albumName = saveFloder.split(File.separator)[0];
		}else {
			albumName = saveFloder;
		}
		
		// Plain downloads are passed as an AodListData pointing at the .mp3 path; type 2 is passed
		// as a RecordListData pointing at the .aac path, with its duration read from the file.
		if (data.type != 2) {
			AodData aodData = new AodData();
			aodData.id = "";
			aodData.url = data.savePath;
			aodData.name = data.name;
			AodListData aodListData = new AodListData();
			aodListData.programName = albumName;
			aodListData.mList.add(aodData);
			mainIntent.putExtra("StartPlayData", aodListData);
		}else {
			RecordListData recordListData = new RecordListData();
			recordListData.programName = albumName;
			RecordItemBean itemBean = new RecordItemBean();
			itemBean.id = data.name;
			itemBean.name = data.name;
			itemBean.showName = data.name;
			itemBean.fileName = data.name;
			itemBean.playbackPath = data.saveAACPath;
			if (CommUtils.containsString(itemBean.playbackPath, ExtDownFlvFile)) {
				itemBean.durationSec = CommUtils.getAacDuration(itemBean.playbackPath);
			}else if (CommUtils.containsString(itemBean.playbackPath, ".flv")) {
				itemBean.durationSec = CommUtils.getFlvDuration(itemBean.playbackPath);
			}
			
			recordListData.mList.add(itemBean);
			mainIntent.putExtra("StartPlayData", recordListData);
		}

		mainIntent.putExtra("StartPlayActivity", true);
		mainIntent.putExtra("StartPlayIndex", 0);
		mainIntent.putExtra("FirstTab", true);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(
				SolteTroApplication.mContext, 2, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// Below API 11 the older notification path is used; it is also the fallback when building
		// with Notification.Builder throws.
		if (Integer.parseInt(Build.VERSION.SDK) < 11) {
			showNotify(contentIntent, data);
		} else {
			 try {
				 Resources res = SolteTroApplication.mContext.getResources();
					Notification.Builder builder = new Notification.Builder(SolteTroApplication.mContext);
					builder.setSmallIcon(R.drawable.ic_launcher_download);
					builder.setLargeIcon(BitmapFactory.decodeResource(res,
							R.drawable.ic_launcher));
					builder.setTicker(data.name + "下载完成");
					builder.setContentTitle(data.name);
					builder.setContentText("下载完成,点击播放");
					builder.setContentIntent(contentIntent);
					Notification n = builder.getNotification();

					NotificationManager nm = (NotificationManager) SolteTroApplication.mContext.getSystemService(
							Context.NOTIFICATION_SERVICE);
					// A fixed id is cancelled and then reposted, so each completion replaces the
					// previous notification instead of adding another.
					nm.cancel(R.string.download_service_started);
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					nm.notify(R.string.download_service_started, n);
			} catch (Exception e) {
				showNotify(contentIntent, data);
			}
			
		}
	}
	
	/**
	 * Notification for API levels below 11, or used when the builder path fails; it uses the same
	 * fixed id as setNotify, so it replaces any earlier one.
	 */
	@SuppressWarnings("deprecation")
	private void showNotify(PendingIntent contentIntent,
			DownloadData info) {
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher_notification;
		notification.tickerText = info.name + "下载完成";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		NotificationManager nm = (NotificationManager) SolteTroApplication.mContext.getSystemService(
				Context.NOTIFICATION_SERVICE);
		nm.cancel(R.string.download_service_started);
		nm.notify(R.string.download_service_started, notification);
	}
	
	/**
	 * Removes this task from the queue at the index found with equals (url and id), then stops it,
	 * or deletes its .tmp file when it is not running.
	 */
	public void delMyself() {
		DownloadQueueManager.getInstance().removeDownload(
				DownloadQueueManager.getInstance().getAllTasks().indexOf(this),
				SolteTroApplication.mContext);
		stopAndDel();
	}
}
