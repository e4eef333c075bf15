// Stand-in for the location SDK's client (a device, not served): after each start() it reports, on the main Looper, the position that the system properties qfund.location.lat and qfund.location.lng give (default 39.915, 116.404); stop() drops a report not yet made.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			double lat = Double.parseDouble(System.getProperty("qfund.location.lat", "39.915"));
			double lng = Double.parseDouble(System.getProperty("qfund.location.lng", "116.404"));
			String addr = option.isNeedAddress ? String.format(Locale.US, "%.6f,%.6f", lat, lng) : null;
			BDLocation location = new BDLocation(lat, lng, addr);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}
