/*
 * Named coordinate with latitude, longitude and radius, all zero until set.
 */
package com.chinamobile.cloudapp.bean;

public class LocationPoint
{
	public String name = "";
	public double latitude = 0;// 纬度
	public double longitude = 0;// 经度
	public double radius = 0;// 精度
}
