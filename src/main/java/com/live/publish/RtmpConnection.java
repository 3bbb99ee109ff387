package com.live.publish;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.LinkedList;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RtmpConnection implements Runnable {
	private String host;
	private int port;
	private String app;
	private String streamName;
	private Socket socket;
	private OutputStream output;
	private InputStream input;

	private Thread thread;
	private byte[] header;
	private int channelFlag;
	private int rateFlag;

	private Lock lock;
	private Condition condition;
	private LinkedList primaryQueue;
	private LinkedList secondaryQueue;

	private long lastWriteTimestamp;
	private long lastVideoTimestamp;
	private int audioHeaderByte;
	private boolean headerSent = false;
	private boolean configSent = false;
	private byte[] videoConfig;
	private byte[] audioConfig;
	private RtmpErrorListener errorListener;

	public static int videoHeight = 640;
	public static int videoWidth = 480;
	public static int frameRate = 15;
	public static String tcUrl = "";
	public static String pageUrl = "";

	public RtmpConnection(String host, int port, String app, String streamName) {
		this.host = host;
		this.port = port;
		this.app = app;
		this.streamName = streamName;
		this.lock = new ReentrantLock();
		this.condition = this.lock.newCondition();
		this.primaryQueue = new LinkedList();
		this.secondaryQueue = new LinkedList();
	}

	private void writeAudioPacket(byte[] payload, long timestamp)
		throws IOException {

		if ((this.header != null) && (!(this.headerSent))) {
			// chunk header fmt 0 on chunk stream 8: timestamp, length, type 8 (audio), stream id 1;
			// then the FLV audio tag byte and AAC packet type 0 (sequence header)
			byte[] j = { 8, 0, 0, 0, 0, 0, 0, 8, 1, 0, 0, 0, 0, 0 };
			this.lastWriteTimestamp = timestamp;
			j[1] = ((byte) (0xFF & this.lastWriteTimestamp >> 16));
			j[2] = ((byte) (0xFF & this.lastWriteTimestamp >> 8));
			j[3] = ((byte) (0xFF & this.lastWriteTimestamp));
			int i = this.header.length + 2;
			j[4] = ((byte) (i >> 16 & 0xFF));
			j[5] = ((byte) (i >> 8 & 0xFF));
			j[6] = ((byte) i);
			this.audioHeaderByte = 0xAC | this.channelFlag - 1 & 0x1 | (this.rateFlag - 1 & 0x1) << 1;
			j[12] = ((byte) this.audioHeaderByte);
			this.output.write(j);
			this.output.write(this.header);
			this.headerSent = true;
		}

		// chunk header fmt 1 on chunk stream 8: timestamp delta, length, type 8; then the audio tag
		// byte and AAC packet type 1 (raw frame)
		byte[] j = { 0x48, 0, 0, 0, 0, 0, 0, 8, 0, 1 };
		long l = timestamp - this.lastWriteTimestamp;
		this.lastWriteTimestamp = timestamp;
		j[1] = ((byte) (0xFF & l >> 16));
		j[2] = ((byte) (0xFF & l >> 8));
		j[3] = ((byte) (l & 0xFF));
		int i = payload.length + 2;
		j[4] = ((byte) (i >> 16 & 0xFF));
		j[5] = ((byte) (i >> 8 & 0xFF));
		j[6] = ((byte) i);
		j[8] = ((byte) audioHeaderByte);
		this.output.write(j);
		i = 4094;
		i = i > payload.length ? payload.length : i;
		this.output.write(payload, 0, i);

		while (i < payload.length) {
			int k = 4096;
			if (i + 4096 > payload.length) {
				k = payload.length - i;
			}
			this.output.write(200);
			this.output.write(payload, i, k);
			i += k;
		}
	}

	private void writeVideoPacket(byte[] payload, long timestampOffset,
								  long timestamp) throws IOException {
		int nalType = payload[0] & 0x1F;

		if (nalType == 7) {
			this.videoConfig = payload;
		}

		if (nalType == 8) {
			this.audioConfig = payload;
		} else {
			if ((this.videoConfig != null) && (this.audioConfig != null) && (!(this.configSent))) {
				// chunk header fmt 0 on chunk stream 9: timestamp, length, type 9 (video), stream id
				// 1; then the AVC sequence header: key frame + AVC, packet type 0, composition time
				// 0, and the AVCDecoderConfigurationRecord up to the SPS length (version 1, profile,
				// compatibility and level from the SPS, 4-byte NAL lengths, one SPS)
				byte[] byte1 = { 9, 0, 0, 0, 0, 0, 0, 9, 1, 0, 0, 0, 0x17, 0, 0, 0, 0, 1,
						this.videoConfig[1], this.videoConfig[2], this.videoConfig[3], (byte) 0xFF, (byte) 0xE1, 0, 0 };
				// one PPS, then its length
				byte[] byte2 = { 1, 0, 0 };
				this.lastVideoTimestamp = timestamp;
				byte1[1] = ((byte) (0xFF & this.lastVideoTimestamp >> 16));
				byte1[2] = ((byte) (0xFF & this.lastVideoTimestamp >> 8));
				byte1[3] = ((byte) (0xFF & this.lastVideoTimestamp));
				int m = this.videoConfig.length + 16 + this.audioConfig.length;
				byte1[4] = ((byte) (m >> 16 & 0xFF));
				byte1[5] = ((byte) (m >> 8 & 0xFF));
				byte1[6] = ((byte) m);
				byte1[23] = ((byte) (this.videoConfig.length >> 8 & 0xFF));
				byte1[24] = ((byte) (this.videoConfig.length & 0xFF));
				byte2[1] = ((byte) (this.audioConfig.length >> 8 & 0xFF));
				byte2[2] = ((byte) (this.audioConfig.length & 0xFF));
				this.output.write(byte1);
				this.output.write(this.videoConfig);
				this.output.write(byte2);
				this.output.write(this.audioConfig);
				this.configSent = true;
			}

			if (this.configSent) {
				// chunk header fmt 1 on chunk stream 9: timestamp delta, length, type 9; then the
				// frame type (inter frame + AVC; 23 for a key frame), packet type 1 (NAL units), the
				// composition time and the NAL unit's length
				byte[] byte1 = { 0x49, 0, 0, 0, 0, 0, 0, 9, 0x27, 1, 0, 0, 0, 0, 0, 0, 0 };
				long l = timestamp - this.lastVideoTimestamp;
				this.lastVideoTimestamp = timestamp;
				byte1[1] = ((byte) (0xFF & l >> 16));
				byte1[2] = ((byte) (0xFF & l >> 8));
				byte1[3] = ((byte) (l & 0xFF));
				int m = payload.length + 9;
				byte1[4] = ((byte) (m >> 16 & 0xFF));
				byte1[5] = ((byte) (m >> 8 & 0xFF));
				byte1[6] = ((byte) m);

				if (nalType == 5) {
					byte1[8] = 23;
				}

				l = timestampOffset - timestamp;
				byte1[10] = ((byte) (0xFF & l >> 16));
				byte1[11] = ((byte) (0xFF & l >> 8));
				byte1[12] = ((byte) (l & 0xFF));
				byte1[13] = ((byte) (payload.length >> 24 & 0xFF));
				byte1[14] = ((byte) (payload.length >> 16 & 0xFF));
				byte1[15] = ((byte) (payload.length >> 8 & 0xFF));
				byte1[16] = ((byte) (payload.length & 0xFF));
				this.output.write(byte1);
				m = 4087;
				m = m > payload.length ? payload.length : m;
				this.output.write(payload, 0, m);

				while (m < payload.length) {
					int n = 4096;
					if (m + 4096 > payload.length) {
						n = payload.length - m;
					}
					this.output.write(201);
					this.output.write(payload, m, n);
					m += n;
				}
			}
		}
	}

	private void drainInput() throws IOException, InterruptedException {
		this.output.flush();
		this.socket.setSoTimeout(100);
		try {
			while (true) {
				try {
					if (this.input.read() == -1) {
						throw new IOException("Server EOF");
					}
					this.input.skip(this.input.available());
					break;
				} catch (SocketTimeoutException e) {
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedException();
					}
				}
			}
		} finally {
			this.socket.setSoTimeout(0);
		}
	}

	public final void prepare() throws IOException {
		this.socket = new Socket();
		this.socket.connect(new InetSocketAddress(this.host, this.port), 1000);
		this.socket.setSoLinger(false, 0);
		this.output = this.socket.getOutputStream();
		this.input = this.socket.getInputStream();
	}

	public final void setErrorListener(RtmpErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	public final void sendPacket(RtmpPacket packet) {
		this.lock.lock();
		try {
			if (packet.type == 3) {
				this.secondaryQueue.offer(packet);
				this.primaryQueue.offer(packet);
			}

			if (packet.type == MediaType.AUDIO) {
				if (this.primaryQueue.size() >= 128) {
					return;
				}
				this.primaryQueue.offer(packet);
			}

			if (packet.type == MediaType.VIDEO) {
				if (this.secondaryQueue.size() >= 128) {
					return;
				}
				this.secondaryQueue.offer(packet);
			}

			this.condition.signal();
		} finally {
			this.lock.unlock();
		}
	}

	public final void sendAudioHeader(byte[] header, int channelFlag,
								int sampleRate, int rateFlag) {
		this.header = header;
		this.channelFlag = channelFlag;
		this.rateFlag = rateFlag;
	}

	public final void start() {
		this.primaryQueue.clear();
		this.secondaryQueue.clear();
		this.thread = new Thread(this);
		this.thread.start();
	}

	public final void stop() {
		if (this.thread != null) {
			RtmpPacket endPacket = new RtmpPacket();
			endPacket.type = 3;
			sendPacket(endPacket);
		}
		try
		{
			this.thread.interrupt();
			this.thread.join();
			this.thread = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			socket.close();
			socket = null;
			output = null;
			input = null;
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public final void run() {
		try {
			// handshake c1
			byte[] handshake = new byte[3073];
			handshake[0] = 3;
			for (int i = 1; i < handshake.length; i++) {
				handshake[i] = 0;
			}
			output.write(handshake, 0, 1537);

			//handshake read
			int leftBytes = 3073;
			int curBytes = 0;
			while (leftBytes > 0) {
				curBytes = input.read(handshake, 0, leftBytes);
				if (curBytes == -1) {
					throw new IOException("Server EOF");
				}
				leftBytes -= curBytes;
			}

			// handshake c2
			output.write(handshake, 0, 1536);
			byte[] windowsAckSize = new byte[16];
			windowsAckSize[0] = 4;
			windowsAckSize[1] = 0;
			windowsAckSize[2] = 0;
			windowsAckSize[3] = 0;
			windowsAckSize[4] = 0;
			windowsAckSize[5] = 0;
			windowsAckSize[6] = 4;
			windowsAckSize[7] = 1;
			windowsAckSize[8] = 0;
			windowsAckSize[9] = 0;
			windowsAckSize[10] = 0;
			windowsAckSize[11] = 0;
			windowsAckSize[12] = 0;
			windowsAckSize[13] = 0;
			windowsAckSize[14] = 0;
			windowsAckSize[15] = 0;
			windowsAckSize[12] = 0;
			windowsAckSize[13] = 0;
			windowsAckSize[14] = 16;
			windowsAckSize[15] = 0;
			output.write(windowsAckSize);

			// connect
			byte[] connect = new byte[40];
			connect[0] = 3;
			connect[1] = 0;
			connect[2] = 0;
			connect[3] = 0;
			connect[4] = 0;
			connect[5] = 0;
			connect[6] = 0;
			connect[7] = 20;
			connect[8] = 0;
			connect[9] = 0;
			connect[10] = 0;
			connect[11] = 0;
			connect[12] = 2;
			connect[13] = 0;
			connect[14] = 7;
			connect[15] = 99;
			connect[16] = 111;
			connect[17] = 110;
			connect[18] = 110;
			connect[19] = 101;
			connect[20] = 99;
			connect[21] = 116;
			connect[22] = 0;
			connect[23] = 0;
			connect[24] = 0;
			connect[25] = 0;
			connect[26] = 0;
			connect[27] = 0;
			connect[28] = 0;
			connect[29] = 0;
			connect[30] = 0;
			connect[31] = 3;
			connect[32] = 0;
			connect[33] = 3;
			connect[34] = 97;
			connect[35] = 112;
			connect[36] = 112;
			connect[37] = 2;
			connect[38] = 0;
			connect[39] = 0;
			AmfDataMessage event = new AmfDataMessage();
			AmfObject data = new AmfObject();
			data.addData("type", "nonprivate");
			data.addData("pageUrl", pageUrl);
			data.addData("tcUrl", tcUrl);
			event.setMetaData(data.getData());
			byte[] chunk = event.getMetaDataBytes();
			connect[4] = (byte)((app.length() + 31 + chunk.length - 5) >> 16);
			connect[5] = (byte)((app.length() + 31 + chunk.length - 5) >> 8);
			connect[6] = (byte)(app.length() + 31 + chunk.length - 5);

			connect[8 + 30] = (byte)(app.length() >> 8);
			connect[9 + 30] = (byte)app.length();

			output.write(connect, 0, connect.length);
			output.write(app.getBytes());
			output.write(chunk, 5, chunk.length - 5);
			// optional user argument: an empty string
			output.write(new byte[] { 2, 0, 0 }, 0, 3);
			try {
				drainInput();
			} catch (Exception e) {
				// the server's reply is not needed
			}

			// create stream: releaseStream(2, null, name), FCPublish(3, null, name), createStream(4,
			// null), each an AMF0 command (type 20) on chunk stream 3 with a fmt 0 header
			int releaseLength = 29 + streamName.length();
			byte[] releaseStream = { 3, 0, 0, 0, (byte) (releaseLength >> 16), (byte) (releaseLength >> 8),
					(byte) releaseLength, 20, 0, 0, 0, 0, 2, 0, 13, 'r', 'e', 'l', 'e', 'a', 's', 'e', 'S', 't', 'r',
					'e', 'a', 'm', 0, 64, 0, 0, 0, 0, 0, 0, 0, 5, 2, (byte) (streamName.length() >> 8),
					(byte) streamName.length() };
			output.write(releaseStream, 0, releaseStream.length);
			output.write(streamName.getBytes(), 0, streamName.getBytes().length);
			output.flush();
			int fcPublishLength = 25 + streamName.length();
			byte[] fcPublish = { 3, 0, 0, 0, (byte) (fcPublishLength >> 16), (byte) (fcPublishLength >> 8),
					(byte) fcPublishLength, 20, 0, 0, 0, 0, 2, 0, 9, 'F', 'C', 'P', 'u', 'b', 'l', 'i', 's', 'h', 0, 64, 8,
					0, 0, 0, 0, 0, 0, 5, 2, (byte) (streamName.length() >> 8), (byte) streamName.length() };
			output.write(fcPublish, 0, fcPublish.length);
			output.write(streamName.getBytes(), 0, streamName.getBytes().length);
			byte[] createStream = { 3, 0, 0, 0, 0, 0, 25, 20, 0, 0, 0, 0, 2, 0, 12 };
			output.write(createStream, 0, createStream.length);
			output.write("createStream".getBytes(), 0, "createStream".getBytes().length);
			byte[] createStreamEnd = { 0, 64, 16, 0, 0, 0, 0, 0, 0, 5 };
			output.write(createStreamEnd, 0, createStreamEnd.length);
			output.flush();
			try {
				drainInput();
			} catch (Exception e) {
				// the server's reply is not needed
			}

			// publish
			byte[] publish = new byte[35];
			publish[0] = 4;
			publish[1] = 0;
			publish[2] = 0;
			publish[3] = 0;
			publish[4] = 0;
			publish[5] = 0;
			publish[6] = 36;
			publish[7] = 20;
			publish[8] = 1;
			publish[9] = 0;
			publish[10] = 0;
			publish[11] = 0;
			publish[12] = 2;
			publish[13] = 0;
			publish[14] = 7;
			publish[15] = 112;
			publish[16] = 117;
			publish[17] = 98;
			publish[18] = 108;
			publish[19] = 105;
			publish[20] = 115;
			publish[21] = 104;
			publish[22] = 0;
			publish[23] = 64;
			publish[24] = 20;
			publish[25] = 0;
			publish[26] = 0;
			publish[27] = 0;
			publish[28] = 0;
			publish[29] = 0;
			publish[30] = 0;
			publish[31] = 5;
			publish[32] = 2;
			publish[33] = 0;
			publish[34] = 4;

			publish[4] = (byte)((streamName.length() + 26 + app.length()) >> 16);
			publish[5] = (byte)((streamName.length() + 26 + app.length()) >> 8);
			publish[6] = (byte)(streamName.length() + 26 + app.length());
			publish[33] = (byte)(streamName.length() >> 8);
			publish[34] = (byte)streamName.length();
			output.write(publish, 0, publish.length);
			output.write(streamName.getBytes());
			// the publishing type, as an AMF0 string: the application's name ("live")
			output.write(new byte[] { 2, (byte) (app.length() >> 8), (byte) app.length() }, 0, 3);
			output.write(app.getBytes());
			output.flush();
			try {
				drainInput();
			} catch (Exception e) {
				// the server's reply is not needed
			}

			// set metadata
			event = new AmfDataMessage();
			event.setEvent("onMetaData");
			data = new AmfObject();
			data.addData("duration", 0.0);
			data.addData("audiosamplerate", 22050.0);
			data.addData("audiosamplesize", 16.0);
			data.addData("videocodecid", 7.0);
			data.addData("stereo", true);
			data.addData("hasAudio", true);
			data.addData("hasVideo", true);
			data.addData("hasKeyFrames", true);
			data.addData("audiocodecid", 10.0);
			data.addData("height", (double) videoHeight);
			data.addData("width", (double) videoWidth);
			data.addData("framerate", (double) frameRate);

			event.setMetaData(data.getData());
			byte[] chunkC = new byte[28];
			chunkC[0] = 4;
			chunkC[1] = 0;
			chunkC[2] = 0;
			chunkC[3] = 0;
			chunkC[4] = 0;
			chunkC[5] = 0;
			chunkC[6] = 0;
			chunkC[7] = 0;
			chunkC[8] = 1;
			chunkC[9] = 0;
			chunkC[10] = 0;
			chunkC[11] = 0;
			chunkC[12] = 2;
			chunkC[13] = 0;
			chunkC[14] = 13;
			chunkC[15] = 64;
			chunkC[16] = 115;
			chunkC[17] = 101;
			chunkC[18] = 116;
			chunkC[19] = 68;
			chunkC[20] = 97;
			chunkC[21] = 116;
			chunkC[22] = 97;
			chunkC[23] = 70;
			chunkC[24] = 114;
			chunkC[25] = 97;
			chunkC[26] = 109;
			chunkC[27] = 101;
			chunkC[4] = (byte)((event.getEventBytes().length + event.getMetaDataBytes().length + 16) >> 16);
			chunkC[5] = (byte)((event.getEventBytes().length + event.getMetaDataBytes().length + 16) >> 8);
			chunkC[6] = (byte)(event.getEventBytes().length + event.getMetaDataBytes().length + 16);
			chunkC[7] = 18;
			output.write(chunkC, 0, chunkC.length);
			output.write(event.getEventBytes(), 0, event.getEventBytes().length);
			output.write(event.getMetaDataBytes(), 0, event.getMetaDataBytes().length);

			boolean isPrimary = false;
			boolean isSeconds = false;
			while (!Thread.interrupted()) {
				this.lock.lock();
				try {
					if ((primaryQueue.isEmpty()) && (isPrimary)) {
						this.condition.await();
						continue;
					}
					RtmpPacket primary;
					if (!primaryQueue.isEmpty()) {
						primary = (RtmpPacket) primaryQueue.peek();
						isPrimary = true;
						if (primary.type == 3) {
							return;
						}
					} else {
						primary = null;
					}
					while (secondaryQueue.isEmpty() && isSeconds) {
						condition.await();
					}
					RtmpPacket seconds;
					if (!secondaryQueue.isEmpty()) {
						seconds = (RtmpPacket) secondaryQueue
								.peek();
						isSeconds = true;
						if (seconds.type == 3) {
							return;
						}
					} else {
						seconds = null;
					}
					if (primary == null) {
						if (seconds != null) {
							secondaryQueue.poll();
						} else {
							condition.await();
							seconds = null;
						}
					} else if (seconds == null) {
						primaryQueue.poll();
						seconds = primary;
					} else if (primary.timestamp >= seconds.timestamp) {
						if (seconds != null) {
							secondaryQueue.poll();
						} else {
							condition.await();
							seconds = null;
						}
					} else {
						primaryQueue.poll();
						seconds = primary;
					}

					if (seconds != null) {
						lock.unlock();
						int i = input.available();
						if (i > 0) {
							input.skip(i);
						}
						switch (seconds.type) {
							case MediaType.AUDIO:
								writeAudioPacket(seconds.payload, seconds.timestampOffset);
								break;
							case MediaType.VIDEO:
								writeVideoPacket(seconds.payload, seconds.timestampOffset, seconds.timestamp);
								break;
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// held here after await, continue and return (the write path unlocks above)
					if (((ReentrantLock) this.lock).isHeldByCurrentThread()) {
						this.lock.unlock();
					}
				}
			}
		} catch (IOException e) {
			if (errorListener != null)
				errorListener.onRtmpError("Rtmp thread error");
		}
	}
}
