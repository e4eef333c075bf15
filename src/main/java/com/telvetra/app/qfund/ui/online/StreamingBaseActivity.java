package com.telvetra.app.qfund.ui.online;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pili.pldroid.streaming.CameraStreamingManager;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the anchor's screen: sets its layout, holds the room's stream (extra
 * "stream_json_str"), runs the camera streaming manager with the screen's life and starts
 * streaming once the camera is ready.
 */
public abstract class StreamingBaseActivity extends BaseFragmentActivity implements
		CameraStreamingManager.StreamingStateListener, CameraStreamingManager.StreamingSessionListener,
		CameraPreviewFrameView.Listener, Camera.PreviewCallback {

	protected JSONObject mJSONObject;
	protected CameraStreamingManager mCameraStreamingManager;
	protected ViewGroup rootView;
	protected ViewGroup liveLayout;
	protected TextView richCount;
	protected View unreadMelo;
	protected ImageView presentLogo;
	protected boolean isEncOrientationPort = true;

	/** Message 1001 takes the big present picture off the screen again. */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001 && presentLogo != null) {
				rootView.removeView(presentLogo);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mJSONObject = new JSONObject(getIntent().getStringExtra("stream_json_str"));
		} catch (JSONException e) {
			mJSONObject = new JSONObject();
		}
		setContentView(R.layout.aty_live_anchor);
	}

	@Override
	protected void onInit() {
		rootView = (ViewGroup) findViewById(R.id.root_layout);
		liveLayout = (ViewGroup) findViewById(R.id.live_layout);
		richCount = (TextView) findViewById(R.id.richCount);
		unreadMelo = findViewById(R.id.melo_unread);
	}

	@Override
	protected void onData() {
	}

	/** The resolver the stream's host is looked up with: the device's own DNS servers. */
	protected DnsManager getMyDnsManager() {
		return new DnsManager(NetworkInfo.normal, new IResolver[] {AndroidDnsServer.defaultResolver(this)});
	}

	/** Focus follows the camera's continuous focus; a tap on the preview sets no area of its own. */
	protected void setFocusAreaIndicator() {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onStateChanged(int state, Object extra) {
		switch (state) {
		case CameraStreamingManager.STATE.READY:
			new Thread(new Runnable() {
				@Override
				public void run() {
					mCameraStreamingManager.startStreaming();
				}
			}).start();
			break;
		case CameraStreamingManager.STATE.STREAMING:
			hidingSweetProgress();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onStateHandled(int state, Object extra) {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCameraStreamingManager.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mCameraStreamingManager.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCameraStreamingManager.destroy();
	}
}
