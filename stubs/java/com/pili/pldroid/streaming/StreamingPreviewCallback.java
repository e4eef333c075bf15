// Stand-in for the streaming SDK's preview frame callback (a camera, not served).
package com.pili.pldroid.streaming;

public interface StreamingPreviewCallback {

	boolean onPreviewFrame(byte[] data, int width, int height);
}
