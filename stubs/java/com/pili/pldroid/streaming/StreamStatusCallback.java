// Stand-in for the streaming SDK's stream status callback (a camera and a streaming server, not served).
package com.pili.pldroid.streaming;

public interface StreamStatusCallback {

	void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
