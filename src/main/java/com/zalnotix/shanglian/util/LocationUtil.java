/*
 * Requests one high-accuracy fix with address and bd09ll coordinates from a new Baidu
 * LocationClient on each call, and forwards what the listener receives to the caller's
 * LocationCallBack. The singleton holds no state of its own: each request gets its own client and
 * listener.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * @Description 百度定位工具类：定位一次，把结果交给回调
 */
public class LocationUtil {

	private static LocationUtil instance;

	private LocationUtil() {
	}

	public static synchronized LocationUtil getInstance() {
		if (instance == null) {
			instance = new LocationUtil();
		}
		return instance;
	}

	/**
	 * 开始定位，定位结果(含城市)在主线程交给callBack
	 */
	public void getLocation(Context context, final LocationCallBack callBack) {
		// Uses the application context so that the client does not hold on to the calling screen.
		LocationClient client = new LocationClient(context.getApplicationContext());
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				callBack.getLocation(location);
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setScanSpan(0);// 小于1000为只定位一次
		option.setIsNeedAddress(true);// 需要城市名
		option.setCoorType("bd09ll");// 百度经纬度坐标
		client.setLocOption(option);
		client.start();
	}

	/**
	 * 定位结果回调
	 */
	public interface LocationCallBack {
		void getLocation(BDLocation location);
	}
}
