// Stand-in for the Baidu location SDK (not served by any registry): the options this app sets; only the
// address flag matters here (the platform's fix is given as it is, whatever the mode or coordinate type).
package com.baidu.location;

public class LocationClientOption {
	boolean mIsNeedAddress;

	public enum LocationMode {
		Hight_Accuracy, Battery_Saving, Device_Sensors
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		mIsNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}
}
