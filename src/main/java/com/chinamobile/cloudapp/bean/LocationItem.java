/*
 * Process-wide holder of the latest location fix, reached through getInstance and filled one field
 * at a time through setters. Numeric inputs (location type, latitude, longitude, radius) are
 * stored in their string forms, and any field not yet set reads as an empty string. setCity also
 * passes the city to LocationHelper's history using the application context. printMe writes every
 * field to the debug log.
 */
package com.chinamobile.cloudapp.bean;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.LocationHelper;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.Serializable;

public class LocationItem implements Serializable
{
	private static final long serialVersionUID = 1L;
	private static LocationItem gInstance = null;
	private String mTime = "";
	private String mLocType = "";
	private String mLatitude = "";
	private String mLongitude = "";
	private String mRadius = "";
	private String mProvince = "";
	private String mCity = "";
	private String mDistrict = "";
	private String mAddrStr = "";

	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static LocationItem getInstance()
	{
		if (gInstance == null)
		{
			gInstance = new LocationItem();
		}
		return gInstance;
	}

	public void setTime(String time)
	{
		mTime = time;
	}

	/**
	 * Stored as a decimal string, e.g. 161 becomes "161".
	 */
	public void setLocType(int locType)
	{
		mLocType = Integer.toString(locType);
	}

	/**
	 * Double.toString gives forms like "39.9", but values below 0.001 come out in scientific
	 * notation, e.g. 0.0001 becomes "1.0E-4".
	 */
	public void setLatitude(double latitude)
	{
		mLatitude = Double.toString(latitude);
	}

	public void setLongitude(double longitude)
	{
		mLongitude = Double.toString(longitude);
	}

	public void setRadius(float radius)
	{
		mRadius = Float.toString(radius);
	}

	public void setProvince(String province)
	{
		mProvince = province;
	}

	/**
	 * The city goes to LocationHelper's history before mCity is updated, and every call reaches
	 * addHistory, even when the city is unchanged.
	 */
	public void setCity(String city)
	{
		LocationHelper.addHistory(SolteTroApplication.mContext, city);
		mCity = city;
	}

	public void setDistrict(String district)
	{
		mDistrict = district;
	}

	public void setAddrStr(String addrStr)
	{
		mAddrStr = addrStr;
	}

	public String getTime()
	{
		return mTime;
	}

	public String getLocType()
	{
		return mLocType;
	}

	public String getLatitude()
	{
		return mLatitude;
	}

	public String getLongitude()
	{
		return mLongitude;
	}

	public String getRadius()
	{
		return mRadius;
	}

	public String getProvince()
	{
		return mProvince;
	}

	public String getCity()
	{
		return mCity;
	}

	public String getDistrict()
	{
		return mDistrict;
	}

	public String getAddrStr()
	{
		return mAddrStr;
	}

	/**
	 * Writes one debug line per field, in declaration order.
	 */
	public void printMe()
	{
		AppLog.logDebug("LocationItem mTime: " + mTime);
		AppLog.logDebug("LocationItem mLocType: " + mLocType);
		AppLog.logDebug("LocationItem mLatitude: " + mLatitude);
		AppLog.logDebug("LocationItem mLongitude: " + mLongitude);
		AppLog.logDebug("LocationItem mRadius: " + mRadius);
		AppLog.logDebug("LocationItem mProvince: " + mProvince);
		AppLog.logDebug("LocationItem mCity: " + mCity);
		AppLog.logDebug("LocationItem mDistrict: " + mDistrict);
		AppLog.logDebug("LocationItem mAddrStr: " + mAddrStr);
	}
}
