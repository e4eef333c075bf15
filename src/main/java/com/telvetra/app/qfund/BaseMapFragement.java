/*
 * Feeds subclasses Baidu location fixes. onCreate configures a LocationClient for high accuracy,
 * gcj02 coordinates, GPS and address lookup, then shows loading. The client runs only while the
 * fragment is resumed. Each fix is stored in the static coordinates, hides loading and calls the
 * subclass hook onLocationValue.
 */
package com.telvetra.app.qfund;

import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public abstract class BaseMapFragement extends BaseFragment {
	/**
	 * 获取纬度
	 */
	public static double mLantitude;
	/**
	 * 获取经度
	 */
	public static double mLongtitude;
	/**
	 * 定位SDK核心类
	 */
	public LocationClient mLocationClient;
	/**
	 * 定位监听器
	 */
	public MyLocationListenner myListener = new MyLocationListenner();


	// 定位连接模式
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	// 返回的坐标类型
	private String tempcoor = "gcj02";
	// 定位请求间隔
	private int span = 2 * 60 * 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An override of onInit that skips super leaves mLocationClient null, and onResume then
		// throws NullPointerException.
		onInit();
	}


	protected void onInit() {
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		// 初始化
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置坐标类型
		// 2 * 60 * 1000 = 120000 ms between periodic requests.
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为2分钟
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);

		// 等待首次定位结果
		showLoading();

	}

	/**
	 * 定位监听器
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			/** 获取 经纬度 */
			mLantitude = location.getLatitude();
			// These fields are static, so the latest fix is shared by every instance and by any
			// code reading them.
			mLongtitude = location.getLongitude();
			hideLoading();
			onLocationValue();

		}
	}

	protected abstract void onLocationValue();

	@Override
	public void onResume() {
		mLocationClient.start();
		super.onResume();
	}

	@Override
	public void onPause() {
		// Stopping here means no location callbacks arrive while the fragment is in the
		// background.
		mLocationClient.stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

}
