// Stand-in for the player SDK's player (a renderer, not served): the player handed to the listeners; it holds nothing.
package com.pili.pldroid.player;

public class PLMediaPlayer {

	public interface OnInfoListener {
		boolean onInfo(PLMediaPlayer player, int what, int extra);
	}

	public interface OnErrorListener {
		boolean onError(PLMediaPlayer player, int errorCode);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer player);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(PLMediaPlayer player, int percent);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(PLMediaPlayer player);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer player, int width, int height);
	}
}
