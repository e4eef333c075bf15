// Stand-in for the streaming SDK's camera and stream manager (a camera and a streaming server, not served): reports the states on the main Looper, in order: resume() PREPARING, the preview surface, READY and TORCH_INFO (false); startStreaming() CONNECTING and STREAMING; stopStreaming() or pause() while streaming SHUTDOWN; switchCamera() CAMERA_SWITCHED with the new camera id. No frame is taken and nothing is sent. prepare() sets up the streaming report (com.pili.pldroid.report.b.a) and destroy() clears it (b.b).
package com.pili.pldroid.streaming;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.pili.pldroid.report.b;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

public class CameraStreamingManager {

	public enum EncodingType {
		SW_VIDEO_WITH_SW_AUDIO_CODEC
	}

	public static class STATE {
		public static final int PREPARING = 0;
		public static final int READY = 1;
		public static final int CONNECTING = 2;
		public static final int STREAMING = 3;
		public static final int SHUTDOWN = 4;
		public static final int CAMERA_SWITCHED = 7;
		public static final int TORCH_INFO = 8;
	}

	public interface StreamingStateListener {
		void onStateChanged(int state, Object extra);
	}

	public interface StreamingSessionListener {
		boolean onStateHandled(int state, Object extra);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final GLSurfaceView preview;

	private final Context context;

	private int cameraId;

	private boolean ready;

	private boolean streaming;

	private StreamingStateListener stateListener;

	private SurfaceTextureCallback surfaceTextureCallback;

	public CameraStreamingManager(Context context, AspectFrameLayout frame, GLSurfaceView preview, EncodingType encodingType) {
		this.context = context;
		this.preview = preview;
	}

	public void prepare(CameraStreamingSetting setting, MicrophoneStreamingSetting microphoneSetting, StreamingProfile profile) {
		cameraId = setting.cameraId;
		b.a(context);
	}

	public void setStreamingStateListener(StreamingStateListener listener) {
		stateListener = listener;
	}

	public void setStreamingSessionListener(StreamingSessionListener listener) {
	}

	public void setStreamingPreviewCallback(StreamingPreviewCallback callback) {
	}

	public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
		surfaceTextureCallback = callback;
	}

	public void setStreamStatusCallback(StreamStatusCallback callback) {
	}

	public void setStreamingProfile(StreamingProfile profile) {
	}

	public void notifyActivityOrientationChanged() {
	}

	public boolean resume() {
		if (ready) {
			return true;
		}
		ready = true;
		report(STATE.PREPARING, null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (surfaceTextureCallback != null) {
					surfaceTextureCallback.onSurfaceCreated();
					surfaceTextureCallback.onSurfaceChanged(preview.getWidth(), preview.getHeight());
				}
			}
		});
		report(STATE.READY, null);
		report(STATE.TORCH_INFO, Boolean.FALSE);
		return true;
	}

	public void pause() {
		stopStreaming();
		if (!ready) {
			return;
		}
		ready = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (surfaceTextureCallback != null) {
					surfaceTextureCallback.onSurfaceDestroyed();
				}
			}
		});
	}

	public void destroy() {
		b.b(context);
		handler.removeCallbacksAndMessages(null);
		ready = false;
		streaming = false;
	}

	/** False while the camera is not ready (before resume()) or when already streaming. */
	public boolean startStreaming() {
		if (!ready || streaming) {
			return false;
		}
		streaming = true;
		report(STATE.CONNECTING, null);
		report(STATE.STREAMING, null);
		return true;
	}

	public boolean stopStreaming() {
		if (!streaming) {
			return false;
		}
		streaming = false;
		report(STATE.SHUTDOWN, null);
		return true;
	}

	/** Switches between the back (0) and the front (1) camera. */
	public boolean switchCamera() {
		cameraId = cameraId == 0 ? 1 : 0;
		report(STATE.CAMERA_SWITCHED, cameraId);
		return true;
	}

	/** The stand-in camera sees nothing: the frame is a blank bitmap of the given size, or of the preview's. */
	public void captureFrame(int width, int height, final FrameCapturedCallback callback) {
		final int w = Math.max(1, width > 0 ? width : preview.getWidth());
		final int h = Math.max(1, height > 0 ? height : preview.getHeight());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFrameCaptured(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
			}
		});
	}

	private void report(final int state, final Object extra) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (stateListener != null) {
					stateListener.onStateChanged(state, extra);
				}
			}
		});
	}
}
