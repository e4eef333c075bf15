// Stand-in for the streaming SDK's preview surface callback (a camera, not served).
package com.pili.pldroid.streaming;

public interface SurfaceTextureCallback {

	void onSurfaceCreated();

	void onSurfaceChanged(int width, int height);

	void onSurfaceDestroyed();

	int onDrawFrame(int texId, int texWidth, int texHeight);
}
