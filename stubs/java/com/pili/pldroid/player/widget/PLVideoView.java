// Stand-in for the player SDK's video view (a renderer, not served): a plain black view; start() on a path shows the buffering indicator, then on the main Looper hides it and reports info 3 (rendering started), or error -2 when the path is empty; pause() and stopPlayback() drop a report not yet made.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.playerdemo.widget.MediaController;

public class PLVideoView extends FrameLayout {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final PLMediaPlayer player = new PLMediaPlayer();

	private View bufferingIndicator;

	private String path;

	private PLMediaPlayer.OnInfoListener onInfoListener;

	private PLMediaPlayer.OnErrorListener onErrorListener;

	private final Runnable prepared = new Runnable() {
		@Override
		public void run() {
			if (bufferingIndicator != null) {
				bufferingIndicator.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(path)) {
				if (onErrorListener != null) {
					onErrorListener.onError(player, -2);
				}
			} else if (onInfoListener != null) {
				onInfoListener.onInfo(player, 3, 0);
			}
		}
	};

	public PLVideoView(Context context) {
		this(context, null);
	}

	public PLVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	public void setBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	/**
	 * This stub drops the options and the aspect ratio, while the SDK's view applies them to
	 * playback.
	 */
	public void setAVOptions(AVOptions options) {
	}

	public void setDisplayAspectRatio(int ratio) {
	}

	public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
		onErrorListener = listener;
	}

	/**
	 * This stub never keeps or calls these listeners. The SDK's view calls them as playback goes
	 * on.
	 */
	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
	}

	public void setOnSeekCompleteListener(PLMediaPlayer.OnSeekCompleteListener listener) {
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	public void setMediaController(MediaController controller) {
	}

	public void start() {
		if (bufferingIndicator != null) {
			bufferingIndicator.setVisibility(View.VISIBLE);
		}
		handler.removeCallbacks(prepared);
		handler.post(prepared);
	}

	public void pause() {
		handler.removeCallbacks(prepared);
	}

	public void stopPlayback() {
		handler.removeCallbacks(prepared);
	}
}
