// Stand-in for the Baidu location SDK's LocationClientOption: accepted and ignored, the stand-in client reports one set fix whatever the options.
package com.baidu.location;

public class LocationClientOption {

	public void setLocationMode(LocationMode mode) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setScanSpan(int scanSpanMs) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}

	public void setCoorType(String coorType) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
