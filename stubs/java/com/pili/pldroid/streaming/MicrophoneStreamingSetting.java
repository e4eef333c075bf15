// Stand-in for the streaming SDK's microphone settings (a device, not served): nothing is recorded, so they change nothing.
package com.pili.pldroid.streaming;

public class MicrophoneStreamingSetting {

	public MicrophoneStreamingSetting setBluetoothSCOEnabled(boolean enabled) {
		return this;
	}
}
