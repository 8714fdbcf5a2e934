/*
 * Decides whether one collected playback record, passed as a string and read through
 * JsonDataMapper, is kept. It applies a fixed chain of range checks and returns false at the first
 * one that fails, logging only that failure.
 */
package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import mlab.android.speedvideo.sdk.SVConfig;

public class VideoDataFilter {

	private final static String LOG_TAG = VideoDataFilter.class.getName();
	
	public static boolean isQualified(String data){
		
		// check starts true and any failed test sets it false, so every later block is skipped.
		boolean check = true;
		JsonDataMapper jdm = new JsonDataMapper(data);
		
		
		if(check){
			/** 过滤掉非2G/3G/4G或非WiFi环境下采集的数据  */
			String networkType = jdm.getNetworkType();
			// Only the WiFi comparison ignores case, so "WIFI" passes while "4g" fails.
			if(networkType == null || !(networkType.equals("4G") || networkType.equals("3G") || networkType.equals("2G")||networkType.toLowerCase().equals("wifi"))){
				Log.e(LOG_TAG, "DataFilter _checkNetworkType: " + networkType);
				check = false;
			}
		}
		
		if(check){
			/** 过滤掉播放失败的数据 */
			if(!jdm.getPlaySuccessFlag()){
				Log.e(LOG_TAG, "DataFilter _checkPlaySuccess  playFailed");
				check = false;
			}
		}
		
		/** 过滤掉初始缓冲时长在(160,60000)ms之外的数据  */
		if(check){
			long initialBufferingDuration = jdm.getCreateToPlayLatency();
			// Both bounds are exclusive: 160 and 60000 are rejected, while 161 passes.
			if(initialBufferingDuration <= 160 || initialBufferingDuration >= 60000){
				Log.e(LOG_TAG, "DataFilter _checkInitialBufferDuration: " + initialBufferingDuration);
				check = false;
			}
		}
		
		/** 过滤掉RTT不在[10,525)内的数据 */
		if(check){
			int RTT = jdm.getPingNumBytesVideoServerAvgRTT();
			if(RTT < 10 || RTT >= 525){
				Log.e(LOG_TAG, "DataFilter _checkRTT: " + RTT);
				check = false;
			}
		}
		
		/** 开启第一跳测量时，过滤掉第一跳RTT不在(0,525)内的数据*/
		if(check){
			int FirstReachableHopRTT = jdm.getFirstReachableHopAvgRtt();
			// An out-of-range value rejects the record only when
			// SVConfig.ENABLE_FIRST_REACHABLE_HOP_MEASURE is on; otherwise it is ignored.
			if(FirstReachableHopRTT <= 0 || FirstReachableHopRTT >= 525){
				
				if(SVConfig.ENABLE_FIRST_REACHABLE_HOP_MEASURE){
					Log.e(LOG_TAG, "DataFilter _checkFirstReachableHopRTT: " + FirstReachableHopRTT);
					check = false;
				}
			}
		}
		
		/** 过滤掉起始下载速率不在(0,300*1024)内的数据 */
		if(check){
			double initPeek = jdm.getInitPeekDLSpeed4Seconds();
			// The test is a negated in-range check, so NaN also fails, because every comparison
			// with NaN is false; 300*1024 is 307200.
			if(!(initPeek > 0.0 && initPeek < 300*1024)){
				Log.e(LOG_TAG, "DataFilter _checkInitPeek: " + initPeek);
				check = false;
			}
		}
		
		/** 过滤掉峰值速率不在(0,100*1024)内的数据 */
		if(check){
			double peek = jdm.getPeekDlSpeed();
			if(!(peek > 0.0 && peek < 100*1024)){
				Log.e(LOG_TAG, "DataFilter _checkPeek: " + peek);
				check = false;
			}
		}
		
		/** 过滤掉平均播放质量不在[1,5]内的数据 */
		if(check){
			double vmos = jdm.getVMOS4Seconds();
			if(!(vmos >= 1.0 && vmos <= 5.0)){
				Log.e(LOG_TAG, "DataFilter _checkVMOS: " + vmos);
				check = false;
			}
		}
		
		return check;
		
	}
	
}
