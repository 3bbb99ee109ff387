/*
 * Mutable holder for one RTMP message's type, timestamps and raw payload bytes.
 */
package com.live.publish;

public class RtmpPacket {
    public int type;
    public long timestamp;
    public long timestampOffset;
    public byte[] payload;
}
