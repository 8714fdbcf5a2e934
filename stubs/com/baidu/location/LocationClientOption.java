// Stand-in for the Baidu location SDK's LocationClientOption: what a location request asks for.
// No location service is part of this build, so the options change no answer.
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	String addrType;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean disableCache;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
