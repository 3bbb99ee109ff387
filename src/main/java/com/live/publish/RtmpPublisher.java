/*
 * Publishes camera and microphone to an RTMP server. startPublish finds the stream URL for a key,
 * opens the connection, then starts the video and audio encoders, which call back into this
 * object. Each audio frame and video NAL gets a timestamp from one shared TimestampSync, is
 * wrapped in an RtmpPacket and sent on the session, and its size is added to a byte counter.
 * stopAll stops both encoders before it stops the connection.
 */
package com.live.publish;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;

// Top level class for managing the encoders and the RTMP connection and handling their callbacks
public class RtmpPublisher implements AudioCallback, RtmpErrorListener, PublishCallback {
	private VideoEncoder videoEncoder;
	private AudioEncoder audioEncoder;
	private RtmpConnection session;
	private TimestampSync timestamper;
	private long videoBytesSent, audioBytesSent, lastStatsTime;
	
	private HashMap urlMap = new HashMap();
	private Context context;
	public RtmpPublisher(Context context){
		this.context = context;
		// the ingest server ("host" or "host:port"); the system property points it elsewhere
		String server = System.getProperty("baodian.rtmp.server", "203.0.113.10");
		urlMap.put("baoman_1442211456870","rtmp://" + server + "/live/l7hvdy");
		urlMap.put("baoman_1442211457096","rtmp://" + server + "/live/g3k250");
		urlMap.put("baoman_1442211457130","rtmp://" + server + "/live/6wafv0");
		urlMap.put("baoman_1442211457186","rtmp://" + server + "/live/t44y7g");
		urlMap.put("baoman_1442211457222","rtmp://" + server + "/live/ae5dcl");
		urlMap.put("baoman_1442211457282","rtmp://" + server + "/live/05mqwu");
		urlMap.put("baoman_1442211457312","rtmp://" + server + "/live/l0jxl6");
		urlMap.put("baoman_1442211457351","rtmp://" + server + "/live/nahvt3");
		urlMap.put("baoman_1442211457389","rtmp://" + server + "/live/3v8m5z");
		urlMap.put("baoman_1442211457420","rtmp://" + server + "/live/5698wd");
	}
	private void reportStats() {		
		long time;
		// Build a stats update at most once per second
		if((time = System.currentTimeMillis())>=lastStatsTime+1000) {
			// lastStatsTime starts at zero, so the first call always passes the check and later
			// calls are throttled from that time.
			lastStatsTime = time;
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putBoolean("Bytes", true);
			msg.setData(b);
		}
	}

	private void startAudio(int audioRate) throws IOException {
		audioEncoder = new AudioEncoder(2, 22050, audioRate);
		audioEncoder.setCallback(this);
		audioEncoder.prepare();
		audioEncoder.start();
	}

	private void startVideo(Camera mainCamera, int width, int height, int frameRate, int bitRate, Surface previewDisplay
			) throws IOException {
		// These are static fields, so the size and frame rate are shared by every RtmpConnection
		// in the process, not just this session.
		RtmpConnection.videoHeight = height;
		RtmpConnection.videoWidth = width;
		RtmpConnection.frameRate = frameRate;
		videoEncoder = new VideoEncoder(mainCamera, width, height, frameRate, bitRate);
		videoEncoder.setCallback(this);
		videoEncoder.setPreviewDisplay(previewDisplay);
		videoEncoder.prepare();
		videoEncoder.start();
	}

	private void startSession(String host, int port, String app, String stream) throws IOException {
		// A fresh TimestampSync per session, so each publish's audio and video timestamps are
		// synchronised from a new start.
		timestamper = new TimestampSync();
		session = new RtmpConnection(host, port, app, stream);
		session.prepare();
		session.setErrorListener(this);
		session.start();
	}
	public boolean isReady() {
		// True from startSession until stopAll clears the session.
		return session != null;
	}
	
	@Override
	public void onAudioError(String msg) {}

	@Override
	public void onAudioFrame(byte[] data, long originalTimestamp) {
		// No null check on session: this relies on the session being started before the encoders
		// and stopped after them.
		long timestamp = timestamper.onAudioTimestamp(originalTimestamp);
		
		RtmpPacket audioPacket = new RtmpPacket();
		audioPacket.type = MediaType.AUDIO;
		audioPacket.payload = data;
		// For audio the offset equals the timestamp, so the packet carries no gap between the two.
		audioPacket.timestampOffset = timestamp;
		audioPacket.timestamp = timestamp;
		
		audioBytesSent += data.length;
		reportStats();
		
		session.sendPacket(audioPacket);
	}

	@Override
	public void onAudioHeader(byte[] header, int profile, int sampleRate,
			int channels) {
		session.sendAudioHeader(header, profile, sampleRate, channels);
	}

	@Override
	public void onRtmpError(String msg) {}

	@Override
	public void onVideoError(String msg) {}

	@Override
	public void onVideoNal(byte[] data, long originalTimestamp,
			long presentationTimestamp) {
		long timestamp = timestamper.onVideoTimestamp(presentationTimestamp);
		RtmpPacket videoPacket = new RtmpPacket();
		videoPacket.type = MediaType.VIDEO;
		videoPacket.payload = data;
		// Keeps the gap between the two encoder timestamps on top of the synced one, e.g. original
		// 1000, presentation 900, synced 50 gives offset 150 and timestamp 50.
		videoPacket.timestampOffset = originalTimestamp - presentationTimestamp + timestamp;
		videoPacket.timestamp = timestamp;
		
		videoBytesSent += data.length;
		reportStats();
		
		session.sendPacket(videoPacket);
		
	}

	public void startPublish(String key, Camera mainCamera, int width, int height, 
			int frameRate, int videoRate, int audioRate, Surface previewDisplay) throws IOException {
		// The key must be in urlMap; an unknown key leaves address null and the substring call
		// throws.
		String address = (String) urlMap.get(key);
		String url = address.substring(7);
		String[] str =url.split("/");
		String host = str[0];
		String app = str[1];
		String stream = str[2];
		int port = 1935;
		// With no ":" the default port 1935 is kept; "h:1936" becomes host "h" and port 1936.
		if (host.indexOf(':') >= 0) {
			port = Integer.parseInt(host.substring(host.indexOf(':') + 1));
			host = host.substring(0, host.indexOf(':'));
		}
		RtmpConnection.pageUrl = "rtmp://" + host + ":" + port + "/" + app;
		RtmpConnection.tcUrl = "rtmp://" + host + ":" + port + "/" + app;
		// The session must exist before the encoders start, because their first callbacks already
		// send packets on it.
		startSession(host, port, app, stream);
		startVideo(mainCamera, width, height, frameRate, videoRate, previewDisplay);
		startAudio(audioRate);
	}

	public void stopAll() {
		// Encoders go first so no callback can reach the session after it is set to null below.
		if(videoEncoder!=null) {
			videoEncoder.stop();
			videoEncoder = null;
		}
		if(audioEncoder!=null) {
				audioEncoder.stop();
				audioEncoder = null;
		}
		if(session!=null) {
			session.stop();
			session = null;
		}
	}

}
