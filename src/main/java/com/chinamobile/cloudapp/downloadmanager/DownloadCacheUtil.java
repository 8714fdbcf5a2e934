/*
 * Keeps side data for downloaded items: a serialized ".info" file beside a given save path, and a
 * cached logo image in the app's ".download/.image" folder. saveInfoAndLogo writes the info and
 * fetches the logo through cacheImage. loadObject and loadCachedBitmap read these back. The image
 * cache key is the last path segment of the save path plus ".cache", so loadCachedBitmap must be
 * given that same segment.
 */
package com.chinamobile.cloudapp.downloadmanager;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.SerializationUtil;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;

public class DownloadCacheUtil {
	
	public DownloadCacheUtil(){};
	
	public static void  cacheImage(String url, String saveFile){
		// Example: saveFile "/x/y/song" gives "song", stored as "<cacheDir>/song.cache". Saves in
		// different folders that share a last segment share one cache file.
		String[] ss = saveFile.split(File.separator);
		String saveName = ss[ss.length - 1];
		String saveFileName = getImageCacheDir() + "/" + saveName + ".cache";
		File dest = new File(saveFileName);
		// An existing cache file is never refetched, even if the logo URL has changed.
		if(!dest.exists()){
			CommUtils.downloadFile(url, saveFileName, (Handler) null);
		}
	}
	
	private static String getImageCacheDir(){
		// The folder is created on demand, so every caller gets a usable path.
		File dir = new File(SolteTroApplication.gFileFolder + "/.download/.image");
		if(!dir.exists()){
			dir.mkdirs();
		}
		return dir.getPath();
	}
	
	public static void saveInfoAndLogo(GeneralBaseData baseData, String saveFileName){
		String url = null;
		if(baseData instanceof RadioData){
			SerializationUtil.writeObjectToFile(baseData, saveFileName + ".info" );
			url = ((RadioData)baseData).logo;
		}else if(baseData instanceof ChaptersData){
			// For chapters only sequence_time is serialized, not the whole object, and the logo
			// comes from the album.
			ChaptersData cd = (ChaptersData)baseData;
			url = cd.album.logo;
			SerializationUtil.writeObjectToFile(cd.sequence_time, saveFileName + ".info" );
		}else if(baseData instanceof AodData){
			SerializationUtil.writeObjectToFile(baseData, saveFileName + ".info" );
			url = ((AodData)baseData).logo;
		}
		
		// Types other than the three handled write no info file and fetch no logo, because url
		// stays null.
		if(!TextUtils.isEmpty(url)){
			cacheImage(url,  saveFileName);
		}
	}
	
	public static Object loadObject(String nameFile){
		return SerializationUtil.readObjectFromFile(nameFile);
	}
	
	public static Bitmap loadCachedBitmap(String element){
		String saveFileName = getImageCacheDir() + "/" + element + ".cache";
		File dest = new File(saveFileName);
		if(dest.exists()){
			// Returns the bitmap held in the loaded image data's ad_pic_no field. A missing file
			// gives null without loading anything.
			return CommUtils.loadImageData(saveFileName).ad_pic_no;
		}else{
			return null;
		}
	}

}
