/*
 * Lets the user pick a place on a Baidu map and returns it by broadcast. onData sets up the map at
 * zoom 15, a location client that returns bd09ll coordinates, and a GeoCoder. Three sources then
 * write the shared mLantitude, mLongtitude and the address box: location fixes, forward geocoding
 * of typed text, and reverse geocoding of the map centre after each touch. Confirm sends whatever
 * those fields hold last, or restarts location while either coordinate is still zero. onPause
 * stops location, and onDestroy releases the client, the geocoder and the map view.
 */
package com.telvetra.app.qfund;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telvetra.app.modle.bean.BMapAddress;
import com.telvetra.app.project.utils.ShowToast;

public class BMapActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Set to null in onDestroy. The location listener checks it to drop fixes that arrive after
     * teardown.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    // UI相关
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BitmapDescriptor mCurrentMarker;
    private LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private RelativeLayout btn_save;
    private Button my_location;
    /**
     * Zero means no coordinates yet, and onClick restarts location while either value is zero.
     */
    private double mLantitude = 0;
    private double mLongtitude = 0;
    /**
     * Last known device position, which turnBack recentres on. onData seeds it with the map's
     * first target, and every fix replaces it.
     */
    private LatLng mLoactionLatLng;
    private EditText myAddress;
    /**
     * Only the first fix moves the camera. Later fixes update the data and the address but leave
     * the map where the user panned it.
     */
    boolean isFirstLoc = true;// 是否首次定位
    private String address = "";
    /**
     * Screen point of the map centre, captured once in onData. The touch listener turns it back
     * into a LatLng after each gesture.
     */
    private Point mCenterPoint = null;
    /**
     * Created in onData. onEditorAction, turnBack and the listeners all call it, so they rely on
     * onData having run.
     */
    private GeoCoder mGeoCoder = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.aty_bmap_select_address);
    }

    @Override
    protected void onInit() {
        // 初始化控件地图
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        // 初始化控件相关
        btn_save = (RelativeLayout) findViewById(R.id.btn_confirm);
        btn_save.setOnClickListener(this);
        my_location = (Button) findViewById(R.id.btn_myLoaction);
        my_location.setOnClickListener(this);
        myAddress = (EditText) findViewById(R.id.bmap_address_et);
        myAddress.setOnEditorActionListener(this);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Only the keyboard search action is handled. It returns true even when the box is empty,
        // so the editor's default action does not run.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // 搜索
            String searchStr = myAddress.getText().toString();
            // The city is passed as empty, so only the typed text is sent. The answer arrives in
            // GeoListener.onGetGeoCodeResult.
            if (!TextUtils.isEmpty(searchStr))
                mGeoCoder.geocode(new GeoCodeOption().city("").address(searchStr));
            handled = true;
        }
        return handled;
    }

    @Override
    protected void onData() {
        // 初始化当前 MapView 的地图状态信息
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mCurrentMarker = null;
        // 配置定位图层显示方式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        // 缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        // Later recentring uses newLatLng, which moves the map without changing this zoom of 15.
        mBaiduMap.setMapStatus(msu);
        // 修改为普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 地图touch监听
        mBaiduMap.setOnMapTouchListener(touchListener);
        // 地图中心点
        mCenterPoint = mBaiduMap.getMapStatus().targetScreen;
        // 地图中心经纬度

        mLoactionLatLng = mBaiduMap.getMapStatus().target;

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 可选，默认false,设置是否使用gps


        // bd09ll is Baidu's coordinate system, the same one the map and GeoCoder use. The saved
        // latitude and longitude are in it as well.
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要

        mLocClient.setLocOption(option);
        // Fixes then keep arriving in myListener until stop() is called in onPause or onDestroy.
        mLocClient.start();

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(GeoListener);
    }

    // 定位到我的位置
    public void turnBack() {
        // Recentres on the last fix, clears overlays, then reverse geocodes that point so the
        // address box shows the user's own place.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(mLoactionLatLng);
        mBaiduMap.animateMapStatus(u);
        mBaiduMap.clear();
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // 尚未取得经纬度时重新定位
                if (mLantitude == 0 || mLongtitude == 0) {
                    // Neither a fix nor a geocode has set coordinates yet, so location is asked
                    // for again instead of sending an empty place.
                    mLocClient.start();
                } else {
                    // Coordinates alone are not enough, because the user may have cleared the box.
                    if (TextUtils.isEmpty(myAddress.getText().toString())) {
                        ShowToast.showShort(this, "请选择地址");
                        return;
                    }
                    BMapAddress selectAdress = new BMapAddress();
                    selectAdress.setLat(mLantitude);
                    selectAdress.setLng(mLongtitude);
                    selectAdress.setBMapAdress(myAddress.getText().toString());

                    //使用广播将实体对象传回去
                    Intent intent = new Intent();
                    // Receivers must listen for the "SelectAddress" action and read the
                    // "BMapAddress" extra. BMapAddress has to be Serializable or Parcelable for
                    // putExtra to accept it.
                    intent.setAction("SelectAddress");
                    intent.putExtra("BMapAddress", selectAdress);
                    sendBroadcast(intent);
                    // The activity closes right after sending, so the choice lives on only in the
                    // receivers.
                    finish();
                }


                break;
            case R.id.btn_myLoaction:
                turnBack();
                break;
            default:
                break;
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Accuracy is the fix radius, drawn as the circle around the location dot.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            mLantitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            mLoactionLatLng = new LatLng(mLantitude, mLongtitude);
            // 根据定位结果反查地址
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mLoactionLatLng));

            // Shows the SDK's own address string at once. The reverse geocode requested just above
            // overwrites it when its result arrives.
            myAddress.setText(location.getAddrStr());

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        if (mGeoCoder != null)
            mGeoCoder.destroy();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        // The location layer is disabled and the SDK objects are released before the MapView
        // itself. Nulling it afterwards makes late fixes return early.
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        // Location stops on every pause, and onResume does not start it again. After a pause, new
        // fixes come only once confirm calls start().
        if (mLocClient != null)
            mLocClient.stop();
    }

    public void finish(View view) {
        finish();
    }

    BaiduMap.OnMapTouchListener touchListener = new BaiduMap.OnMapTouchListener() {

        @Override
        public void onTouch(MotionEvent event) {
            // Acts only when the finger lifts, so one drag triggers one lookup rather than one per
            // move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCenterPoint != null) {
                    // Converts the fixed screen centre into map coordinates as the map now sits,
                    // which is the point under the centre after the pan.
                    LatLng centerLatLng = mBaiduMap.getProjection().fromScreenLocation(mCenterPoint);
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(centerLatLng));
                }
            }
        }

    };

    OnGetGeoCoderResultListener GeoListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // On a null result or any error, a toast is shown and the coordinates and address stay
            // as they were.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详细地址没有检索到，
                showToast("未找到该地址,换个地址搜索试试");
            } else {
                // 获取到geo地址
                mLantitude = result.getLocation().latitude;
                mLongtitude = result.getLocation().longitude;
                // setMapStatus jumps without animation, unlike the animated moves in turnBack and
                // on the first fix.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
                address = result.getAddress();
                myAddress.setText(address);
            }
        }

        // 反地理编码回调
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Failures are ignored without a message, so the last good address stays in the box.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // From here the point under the map centre, not the device position, is what confirm
            // will send.
            mLantitude = result.getLocation().latitude;
            mLongtitude = result.getLocation().longitude;
            // 更新反查得到的地址
            address = result.getAddress();
            myAddress.setText(address);
        }
    };

}
