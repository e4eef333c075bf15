// Stand-in for the streaming demo's frame buffer drawer (a renderer, not served): draws nothing and hands the camera texture on as it is.
package com.pili.pldroid.streaming.camera.anchor.gles;

import android.content.Context;

public class FBO {

	public void initialize(Context context) {
	}

	public void updateSurfaceSize(int width, int height) {
	}

	public void release() {
	}

	public int drawFrame(int texId, int texWidth, int texHeight) {
		return texId;
	}
}
