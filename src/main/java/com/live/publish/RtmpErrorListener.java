/*
 * Callback through which RTMP publishing code reports an error as a text message.
 */
package com.live.publish;

public interface RtmpErrorListener {
  void onRtmpError(String message);
}
