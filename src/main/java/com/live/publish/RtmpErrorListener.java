package com.live.publish;

public abstract interface RtmpErrorListener {
  public abstract void onRtmpError(String paramString);
}
