// Stand-in for the streaming SDK's camera settings (a camera, not served): only the camera id is kept; the stand-in camera shows nothing, so the rest change nothing.
package com.pili.pldroid.streaming;

public class CameraStreamingSetting {

	public enum PREVIEW_SIZE_LEVEL {
		MEDIUM
	}

	public enum PREVIEW_SIZE_RATIO {
		RATIO_4_3
	}

	int cameraId;

	public CameraStreamingSetting setCameraId(int cameraId) {
		this.cameraId = cameraId;
		return this;
	}

	public CameraStreamingSetting setContinuousFocusModeEnabled(boolean enabled) {
		return this;
	}

	public CameraStreamingSetting setRecordingHint(boolean hint) {
		return this;
	}

	public CameraStreamingSetting setResetTouchFocusDelayInMs(int delayMs) {
		return this;
	}

	public CameraStreamingSetting setFocusMode(String focusMode) {
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeLevel(PREVIEW_SIZE_LEVEL level) {
		return this;
	}

	public CameraStreamingSetting setCameraPrvSizeRatio(PREVIEW_SIZE_RATIO ratio) {
		return this;
	}
}
