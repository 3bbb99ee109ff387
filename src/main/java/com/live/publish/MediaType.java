package com.live.publish;

/**
 * The kinds of RtmpPacket: RtmpConnection queues and writes AUDIO and VIDEO packets apart, and
 * takes type 3 as the end of the stream.
 */
public final class MediaType {
	public static final int AUDIO = 1;
	public static final int VIDEO = 2;

	private MediaType() {
	}
}
