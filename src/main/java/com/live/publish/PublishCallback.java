package com.live.publish;

/**
 * Receives the video encoder's output: H.264 NAL units (without start codes) with their
 * timestamps in milliseconds.
 */
public interface PublishCallback {
	public void onVideoError(String errdesc);
	public void onVideoNal(byte[] data, long originalTimestamp, long presentationTimestamp);
}
