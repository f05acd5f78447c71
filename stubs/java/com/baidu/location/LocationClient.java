// Stand-in for the Baidu location SDK's LocationClient (a device): after start() it reports once, on the main thread, the fix set by the system properties baidu.location ("lat,lng") and baidu.location.city; nothing when baidu.location is unset, nor after stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The options are dropped here, whereas in the Baidu SDK they set the mode, GPS use, scan
	 * interval and coordinate type of the fixes.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		String value = System.getProperty("baidu.location");
		if (value == null) {
			return;
		}
		String[] latLng = value.split(",");
		final BDLocation location = new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()), System.getProperty("baidu.location.city"));
		started = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
