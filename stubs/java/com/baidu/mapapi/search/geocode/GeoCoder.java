// Stand-in for the map SDK's geocoder (a map-search service, not served): answers on the main Looper from what it is given; a point's address is its "lat,lng" text, and an address is found only when it is such a text.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeoCoder {

	private static final Pattern LAT_LNG = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	private final Handler handler = new Handler(Looper.getMainLooper());

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		Matcher m = LAT_LNG.matcher(option.address == null ? "" : option.address);
		final GeoCodeResult result;
		if (m.matches()) {
			LatLng location = new LatLng(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, option.address);
		} else {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, option.address);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng location = option.location;
		final ReverseGeoCodeResult result = location == null
				? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null)
				: new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location,
						String.format(Locale.US, "%.6f,%.6f", location.latitude, location.longitude));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
