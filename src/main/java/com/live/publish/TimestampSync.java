/*
 * Aligns video timestamps with audio ones. Each call stores the latest time, then updateShift
 * finds the leftover offset between audio and shifted video and keeps the smallest one seen once
 * audio has arrived. About every logIntervalMs, a minimum larger than shiftThreshold is added to
 * videoShift, and the minimum resets to defaultShift. Audio values pass through unchanged. Video
 * values get videoShift added and are forced to be strictly increasing.
 */
package com.live.publish;

public final class TimestampSync {
    private long lastOutputVideo;
    private long audioTime;
    private long videoTime;
    private long videoShift;
    private long minShift;
    private long shiftThreshold = 300L;
    private long logIntervalMs = 5000L;
    private long nextLogMs;
    private long defaultShift = 1000L;
    private boolean audioSeen;

    private void updateShift() {
        // Offset still left after videoShift is applied; e.g. audio 5000, video 4000 and shift 600
        // give 400.
        long shift = this.audioTime - this.videoTime - this.videoShift;

        if ((this.audioSeen) && (Math.abs(shift) < Math.abs(this.minShift))) {
            this.minShift = shift;
        }
        long time = System.currentTimeMillis();
        if (time >= this.nextLogMs) {
            this.nextLogMs = (time + this.logIntervalMs);
            StringBuilder builder = new StringBuilder();
            builder.append("Min shift=").append(this.minShift).append(" Audio time= ").append(this.audioTime)
                    .append(" Video time= ").append(this.videoTime).append(" Video shift= ").append(this.videoShift)
                    .append(" Next time= ").append(this.nextLogMs);
            // With threshold 300, a window minimum of 400 moves videoShift from 600 to 1000;
            // minima within ±300 leave it as is.
            if (Math.abs(this.minShift) > this.shiftThreshold) {
                this.videoShift += this.minShift;
            }
            this.minShift = this.defaultShift;
        }
    }

    public final long onAudioTimestamp(long audioBytes) {
        this.audioTime = (audioBytes);
        updateShift();
        // Set after updateShift, so the offset from the first audio call is never taken as a
        // minimum.
        this.audioSeen = true;
        return audioBytes;
    }

    public final long onVideoTimestamp(long videoBytes) {
        this.videoTime = videoBytes;
        updateShift();
        long v = this.videoShift + videoBytes;
        // Keeps output strictly increasing: if lastOutputVideo is 100 and the shifted value is 90,
        // 101 is returned.
        v = v > this.lastOutputVideo ? v : 1L + this.lastOutputVideo;
        this.lastOutputVideo = v;
        return v;
    }
}
