package com.live.publish;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone (16-bit PCM) and encodes it to AAC LC with the device's MediaCodec. The
 * AudioCallback gets the codec header (AudioSpecificConfig) once, before the first frame, then
 * each frame with its timestamp in milliseconds since start().
 */
public class AudioEncoder implements Runnable {

	private static final String MIME = "audio/mp4a-latm";
	/** Samples per channel in one AAC frame. */
	private static final int FRAME_SAMPLES = 1024;
	/** The AAC sampling frequency indexes. */
	private static final int[] SAMPLE_RATES = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000,
			12000, 11025, 8000, 7350 };

	private final int channels;
	private final int sampleRate;
	private final int bitRate;
	private AudioCallback callback;
	private AudioRecord record;
	private MediaCodec codec;
	private Thread thread;
	private volatile boolean running;
	private boolean headerSent;

	public AudioEncoder(int channels, int sampleRate, int bitRate) {
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitRate = bitRate;
	}

	public void setCallback(AudioCallback callback) {
		this.callback = callback;
	}

	public void prepare() throws IOException {
		int channelConfig = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int frameBytes = FRAME_SAMPLES * channels * 2;
		int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
				AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, frameBytes * 2));
		if (record.getState() != AudioRecord.STATE_INITIALIZED) {
			record.release();
			throw new IOException("microphone not available");
		}
		codec = MediaCodec.createEncoderByType(MIME);
		MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
		format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, frameBytes);
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
	}

	public void start() {
		record.startRecording();
		codec.start();
		running = true;
		thread = new Thread(this, "AudioEncoder");
		thread.start();
	}

	public void stop() {
		running = false;
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			thread = null;
		}
		record.stop();
		record.release();
		codec.stop();
		codec.release();
	}

	/** Reads one frame of PCM at a time, encodes it and passes on what the encoder gives. */
	@Override
	public void run() {
		byte[] pcm = new byte[FRAME_SAMPLES * channels * 2];
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		long startNanos = System.nanoTime();
		try {
			while (running) {
				int read = record.read(pcm, 0, pcm.length);
				if (read <= 0) {
					continue;
				}
				int index = codec.dequeueInputBuffer(10000);
				if (index >= 0) {
					ByteBuffer input = codec.getInputBuffer(index);
					input.clear();
					int size = Math.min(read, input.remaining());
					input.put(pcm, 0, size);
					codec.queueInputBuffer(index, 0, size, (System.nanoTime() - startNanos) / 1000, 0);
				}
				drain(info);
			}
		} catch (IllegalStateException e) {
			callback.onAudioError("audio encoder stopped: " + e.getMessage());
		}
	}

	private void drain(MediaCodec.BufferInfo info) {
		int index;
		while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
			if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
				ByteBuffer csd = codec.getOutputFormat().getByteBuffer("csd-0");
				if (csd != null) {
					byte[] header = new byte[csd.remaining()];
					csd.duplicate().get(header);
					sendHeader(header);
				}
			} else if (index >= 0) {
				ByteBuffer output = codec.getOutputBuffer(index);
				byte[] data = new byte[info.size];
				output.position(info.offset);
				output.get(data, 0, info.size);
				codec.releaseOutputBuffer(index, false);
				if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
					sendHeader(data);
				} else if (data.length > 0) {
					if (!headerSent) {
						// the encoder gave no header: the AudioSpecificConfig of these settings
						sendHeader(audioSpecificConfig());
					}
					callback.onAudioFrame(data, info.presentationTimeUs / 1000);
				}
			}
		}
	}

	private void sendHeader(byte[] header) {
		if (!headerSent) {
			headerSent = true;
			callback.onAudioHeader(header, MediaCodecInfo.CodecProfileLevel.AACObjectLC, sampleRate, channels);
		}
	}

	/** AAC LC (object type 2), the sampling frequency index and the channel count. */
	private byte[] audioSpecificConfig() {
		int index = 4;
		for (int i = 0; i < SAMPLE_RATES.length; i++) {
			if (SAMPLE_RATES[i] == sampleRate) {
				index = i;
			}
		}
		return new byte[] { (byte) ((2 << 3) | (index >> 1)), (byte) (((index & 1) << 7) | (channels << 3)) };
	}
}
