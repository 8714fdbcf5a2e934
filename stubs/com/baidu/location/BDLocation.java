// Stand-in for the Baidu location SDK's BDLocation: one location fix with its address. The setters
// are for tests, which alone can make a fix exist (LocationClient.setTestLocation).
package com.baidu.location;

public class BDLocation {

	/** A fix from the network (it carries an address). */
	public static final int TypeNetWorkLocation = 161;

	private String time = "";
	private int locType;
	private double latitude = Double.MIN_VALUE;
	private double longitude = Double.MIN_VALUE;
	private float radius;
	private String country;
	private String province;
	private String city;
	private String district;
	private String street;
	private String addrStr;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	/** Sets the address parts; addrStr is the whole address line. */
	public void setAddress(String country, String province, String city, String district, String street, String addrStr) {
		this.country = country;
		this.province = province;
		this.city = city;
		this.district = district;
		this.street = street;
		this.addrStr = addrStr;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
