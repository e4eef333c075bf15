package com.telvetra.app.qfund;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Base of the screens that need the device's place: onInit starts location and then lets the
 * subclass find its views in onInitViews; each fix sets mLantitude and mLongtitude and calls
 * onLocationValue. Location runs from onInit or onResume until onPause.
 */
public abstract class BaseMapActivity extends BaseFragmentActivity {
	/**
	 * 获取纬度
	 */
	protected double mLantitude;
	/**
	 * 获取经度
	 */
	protected double mLongtitude;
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
	protected void onInit() {
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		option.setScanSpan(span);
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		onInitViews();
	}

	@Override
	protected void onData() {
	}

	/**
	 * 定位监听器
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mLantitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			onLocationValue();
		}
	}

	protected abstract void onInitViews();

	protected abstract void onLocationValue();

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	@Override
	protected void onPause() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
