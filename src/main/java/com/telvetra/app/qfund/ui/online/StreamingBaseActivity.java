package com.telvetra.app.qfund.ui.online;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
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
 * Base of the anchor's screen: sets its layout, reads the room's stream JSON (extra
 * "stream_json_str") into mJSONObject, starts streaming once the camera is ready, and runs the
 * camera with the screen (resume, pause, destroy). Subclasses create mCameraStreamingManager.
 */
public abstract class StreamingBaseActivity extends BaseFragmentActivity implements
		CameraStreamingManager.StreamingStateListener, CameraStreamingManager.StreamingSessionListener,
		Camera.PreviewCallback, CameraPreviewFrameView.Listener {

	/** removes the big gift picture */
	private static final int MSG_GONE_IMAGE = 1001;
	protected JSONObject mJSONObject;
	protected CameraStreamingManager mCameraStreamingManager;
	protected boolean isEncOrientationPort = true;
	protected FrameLayout liveLayout;
	protected FrameLayout rootView;
	protected ImageView presentLogo;
	protected TextView richCount;
	protected View unreadMelo;

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_GONE_IMAGE && presentLogo != null) {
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
		showSweetProgress("正在进入直播", false);
		setContentView(R.layout.aty_live_anchor);
	}

	@Override
	protected void onInit() {
		liveLayout = (FrameLayout) findViewById(R.id.live_layout);
		rootView = (FrameLayout) findViewById(R.id.root_layout);
		richCount = (TextView) findViewById(R.id.richCount);
		unreadMelo = findViewById(R.id.melo_unread);
	}

	@Override
	protected void onData() {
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

	protected DnsManager getMyDnsManager() {
		return new DnsManager(NetworkInfo.normal, new IResolver[] { AndroidDnsServer.defaultResolver(this) });
	}

	/** The stand-in camera has no focus area to show. */
	protected void setFocusAreaIndicator() {
	}

	/** Streams as soon as the camera is ready. */
	@Override
	public void onStateChanged(int state, Object extra) {
		if (state == CameraStreamingManager.STATE.READY) {
			mCameraStreamingManager.startStreaming();
		}
	}

	@Override
	public boolean onStateHandled(int state, Object extra) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
