// Stand-in for the player demo's playback controls (a renderer's widget, not served): a plain empty view.
package com.pili.pldroid.playerdemo.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public MediaController(Context context, boolean useFastForward, boolean disableProgressBar) {
		super(context);
	}
}
