// Stand-in for the streaming SDK's stream settings (a streaming server, not served): nothing is encoded or sent, so they change nothing.
package com.pili.pldroid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

public class StreamingProfile {

	public enum ENCODING_ORIENTATION {
		PORT, LAND
	}

	public enum EncoderRCModes {
		QUALITY_PRIORITY
	}

	public static class AudioProfile {
		public AudioProfile(int sampleRate, int bitrate) {
		}
	}

	public static class VideoProfile {
		public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
		}
	}

	public static class AVProfile {
		public AVProfile(VideoProfile videoProfile, AudioProfile audioProfile) {
		}
	}

	public static class Stream {
		public Stream(JSONObject json) {
		}
	}

	public static class StreamStatusConfig {
		public StreamStatusConfig(int intervalSeconds) {
		}
	}

	public static class SendingBufferProfile {
		public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit, long lowThresholdTimeout) {
		}
	}

	public static class StreamStatus {
	}

	/**
	 * Every setter here keeps nothing and just returns this for chaining, whereas the SDK's
	 * profile stores each value for its encoder and stream.
	 */
	public StreamingProfile setVideoQuality(int quality) {
		return this;
	}

	public StreamingProfile setAudioQuality(int quality) {
		return this;
	}

	public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
		return this;
	}

	public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
		return this;
	}

	public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
		return this;
	}

	public StreamingProfile setStream(Stream stream) {
		return this;
	}

	public StreamingProfile setAVProfile(AVProfile profile) {
		return this;
	}

	public StreamingProfile setDnsManager(DnsManager dnsManager) {
		return this;
	}

	public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
		return this;
	}

	public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
		return this;
	}
}
