// Stand-in for the streaming SDK's captured frame callback (a camera, not served).
package com.pili.pldroid.streaming;

import android.graphics.Bitmap;

public interface FrameCapturedCallback {

	void onFrameCaptured(Bitmap bitmap);
}
