/*
 * Describes one audio recording file with its decoding parameters and supports deleting it from a
 * list. Identity comes from fileName: equals compares fileName only, getKey prefixes it with
 * "record_", and getPath joins it to the application's audio folder. delMySelf removes the file
 * and its ".info" companion from disk, while setIsDelete and getIsDelete only track a flag.
 */
package com.chinamobile.cloudapp.bean;

import android.text.TextUtils;
import android.view.View;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.DeletableItem;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;

public class RecordItemBean extends GeneralBaseData implements DeletableItem
{
	private static final long serialVersionUID = 1L;
	public String fileName = ""; // 录音的文件名称，包含文件所在的路径
	public int size = 0;
	public String channelID;
	public String chineseName;
	public String showName;
	public String showEnName;
	public String encoudOptPara;
	public String nSamplesPerSec;
	public String wBitsPerSample;
	public String nChannels;
	public String wFormatTag;
	public String nAvgBytesPerSec;
	public String nBlockAlign;
	public String cbSize;
	public String durationSeconds;
	public int durationSec;
	public int errorFormat;
	public int standardWmaTime;
	public int AudioMode;
	public int mp3Mtaint;
	public int mp3CurTime;
	public int raCurTime;
	public int aacSample_Index;
	public int aacCurTime;
	public int nChannels_decoder;
	public String timestamp;
	public String startTime;
	public int haveTimeStamp;
	public String playbackPath = ""; // 回放路径
	
	private boolean mIsDel;

	public RecordItemBean()
	{
	}

	@Override
	public boolean equals(Object o)
	{
		// Two records with the same fileName are equal whatever their other fields hold; fileName
		// must be non-null.
		if (o instanceof RecordItemBean)
		{
			RecordItemBean item_o = (RecordItemBean)o;
			return fileName.equals(item_o.fileName);
		}
		return false;
	}
	
	@Override
	public String getKey()
	{
		return "record_" + fileName;
	}

	@Override
	public void onClick(View v)
	{

	}
	
	@Override
	public String getPath()
	{
		// fileName is appended after a slash exactly as stored, with no normalisation.
		return SolteTroApplication.gFileFolderAudio + "/" + fileName;
	}
	
	@Override
	public String getName()
	{
		if (TextUtils.isEmpty(fileName))
		{
			return "";
		}
		else {
			// Takes the text after the last separator, e.g. "rec/a.mp3" gives "a.mp3". A trailing
			// separator is ignored, because split drops trailing empty strings, so "a/b/" gives
			// "b".
			String[] temp = fileName.split(File.separator);
			return temp[temp.length - 1];
		}

	}
	
	@Override
	public void setIsDelete(boolean isDel)
	{
		mIsDel = isDel;
	}
	
	@Override
	public boolean getIsDelete()
	{
		return mIsDel;
	}
	
	@Override
	public void delMySelf()
	{
		File file = new File(getPath());
		// The ".info" file is removed only when the main file existed, and the results of delete
		// are not checked.
		if (file.exists())
		{
			file.delete();
			File infoFile = new File(getPath() + ".info");
			if(infoFile.exists()){
				infoFile.delete();
			}
		}
	}

}
