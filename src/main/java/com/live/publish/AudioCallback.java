/*
 * Callback for an audio encoder to report errors, its stream header and encoded frames.
 */
package com.live.publish;

public interface AudioCallback {
	public void onAudioError(String errdesc);
	public void onAudioHeader(byte[] data, int profile, int sampleRate, int channelCount);
	public void onAudioFrame(byte[] data, long timestamp);
}
