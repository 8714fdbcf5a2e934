/*
 * Wraps a Baidu LocationClient to obtain one location fix and deliver it to a Handler.
 * startLocation applies the options and starts the client unless it is already running. The inner
 * listener copies each fix into the shared LocationItem singleton, posts LOCATION_MSG with arg1
 * LOCATION_OK and the item under "locationitem", then stops the client. A null result instead
 * posts LOCATION_ERROR and leaves the client running.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.AppLog;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chinamobile.cloudapp.bean.LocationItem;

public class LocationHelper {

	/**
	 * Used as Message.what; LOCATION_OK and LOCATION_ERROR go in arg1.
	 */
	public static final int LOCATION_MSG = 800;
	public static final int LOCATION_OK = 0;
	public static final int LOCATION_ERROR = -1;
	private LocationClient locationClient = null;
	private LocationListener2 listener = new LocationListener2();
	private Handler handler;
	private Context context;

	public LocationHelper(Context context,Handler handler) {
		initClient(context);
		this.handler = handler;
		this.context = context;
	}
	
	// 开始定位
	public void startLocation(){
		 AppLog.logDebug("Location.startLocation");
		 // A repeat call while the client runs keeps the current options.
		 if(locationClient.isStarted()){
			 AppLog.logDebug("Location.startLocation isStarted");
			 return;
		 }
		 configureOption();
		 locationClient.start();
	}
	
	// 停止定位
	public void stopLocation(){
		AppLog.logDebug("Location.stopLocation");
		locationClient.stop();
	}

	private void initClient(Context context) {
		locationClient = new LocationClient(context.getApplicationContext());
		locationClient.registerLocationListener(listener);
	}

	/***
	 * @Description: 配置参数
	 * @return void
	 */
	private void configureOption() {

		// Network-only positioning with all address fields, bd09ll coordinates and a 500 ms scan
		// interval.
		LocationClientOption option = new LocationClientOption();
		// 设置是否打开gps进行定位
		option.setOpenGps(false);
		// 设置地址类型
		option.setAddrType("all");
		// 设置定位的坐标系
		option.setCoorType("bd09ll");
		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(500);
		locationClient.setLocOption(option);

	}

	private class LocationListener2 implements BDLocationListener {

		/**
		 * @param location
		 * @Description 定位响应函数
		 * @return void
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {

			 AppLog.logDebug("loc onReceiveLocation location"+location);

			// The error message carries an empty bundle. No stop is issued here, so the client
			// keeps scanning.
			if (location == null) {
				if(handler!= null){
					Message message = new Message();
					message.what = LOCATION_MSG;
					Bundle b = new Bundle();
					message.arg1 = LOCATION_ERROR;
					message.setData(b);
					handler.sendMessage(message);
				}
				return;
			}

			// The item is a singleton, so each fix overwrites the previous one for every reader.
			LocationItem item = LocationItem.getInstance();
			item.setTime(location.getTime());
			item.setLocType(location.getLocType());
			item.setLatitude(location.getLatitude());
			item.setLongitude(location.getLongitude());
			item.setRadius(location.getRadius());
			// Province, city, district and address are copied only for network-type fixes.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				item.setProvince(location.getProvince());
				item.setCity(location.getCity());
				item.setDistrict(location.getDistrict());
				item.setAddrStr(location.getAddrStr());
				AppLog.logTrace("MyLocationListenner " + location.getProvince()
						+ " " + location.getCity() + " "
						+ location.getAddrStr());
			}
			item.printMe();
			
			if(handler!= null){
				Message message = new Message();
				message.what = LOCATION_MSG;
				Bundle b = new Bundle();
				message.arg1 = LOCATION_OK;
				b.putSerializable("locationitem", item);
				message.setData(b);
				handler.sendMessage(message);
			}
			stopLocation();
		}

		/**
		 * @param location
		 * @Description 输出Poi信息日志
		 * @return void
		 */
		public void logPoi(BDLocation location) {
			 AppLog.logDebug("loc onReceivePoi location"+location);
			if (location == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
			}
			if (location.hasAddr()) {
				sb.append("\nPoi:");
				sb.append(location.hasAddr());
			} else {
				sb.append("noPoi information");
			}
			 AppLog.logDebug("loc2="+sb.toString());
		}
	}

}
