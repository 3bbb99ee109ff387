/*
 * Stand-in for the RTMP ingest server a live host publishes to (which cannot be had): a small RTMP
 * server on 127.0.0.1. It takes the handshake, reads the chunk stream (any chunk size the client
 * sets), answers connect, FCPublish, createStream (stream 1) and publish as an ingest server does,
 * and keeps per connection the commands, the application and stream names, and how many audio,
 * video and data messages came (and whether the AAC / AVC sequence headers did). start() points
 * the app's RtmpPublisher at it through the system property baodian.rtmp.server.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RtmpStub {

	/** The system property RtmpPublisher reads the ingest server ("host:port") from. */
	public static final String SERVER_PROPERTY = "baodian.rtmp.server";

	/** What one connection did. */
	public static class Session {
		/** The AMF0 commands received, by name, in order. */
		public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
		public volatile String app;
		public volatile String stream;
		public volatile String publishType;
		public final AtomicInteger audio = new AtomicInteger();
		public final AtomicInteger video = new AtomicInteger();
		/** Data messages (@setDataFrame onMetaData). */
		public final AtomicInteger data = new AtomicInteger();
		public volatile boolean audioHeader;
		public volatile boolean videoHeader;
		/** Set when the client has closed the connection. */
		public volatile boolean closed;
	}

	private static RtmpStub instance;

	private final ServerSocket server;
	private final List<Session> sessions = new ArrayList<Session>();

	private RtmpStub() throws IOException {
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						final Session session = new Session();
						synchronized (sessions) {
							sessions.add(session);
						}
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(socket, session);
							}
						}, "RtmpStub connection");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "RtmpStub");
		accept.setDaemon(true);
		accept.start();
	}

	/** Starts the server once and points the app's publisher at it. */
	public static synchronized RtmpStub start() {
		if (instance == null) {
			try {
				instance = new RtmpStub();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty(SERVER_PROPERTY, "127.0.0.1:" + instance.port());
		return instance;
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The connections so far, oldest first. */
	public List<Session> sessions() {
		synchronized (sessions) {
			return new ArrayList<Session>(sessions);
		}
	}

	// ---------------------------------------------------------------- one connection

	/** A chunk stream's state: the header fields in force and the message being put together. */
	private static class ChunkStream {
		long timestamp;
		long delta;
		int length;
		int type;
		int streamId;
		ByteArrayOutputStream message;
	}

	private void serve(Socket socket, Session session) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			handshake(in, out);
			Map<Integer, ChunkStream> streams = new HashMap<Integer, ChunkStream>();
			int chunkSize = 128;
			while (true) {
				int basic = in.readUnsignedByte();
				int fmt = basic >> 6;
				int csid = basic & 0x3f;
				if (csid == 0) {
					csid = 64 + in.readUnsignedByte();
				} else if (csid == 1) {
					csid = 64 + in.readUnsignedByte() + in.readUnsignedByte() * 256;
				}
				ChunkStream cs = streams.get(csid);
				if (cs == null) {
					cs = new ChunkStream();
					streams.put(csid, cs);
				}
				boolean starts = cs.message == null;
				if (fmt <= 2) {
					long ts = read24(in);
					if (fmt <= 1) {
						cs.length = (int) read24(in);
						cs.type = in.readUnsignedByte();
					}
					if (fmt == 0) {
						cs.streamId = Integer.reverseBytes(in.readInt());
					}
					if (ts == 0xffffff) {
						ts = in.readInt() & 0xffffffffL;
					}
					if (fmt == 0) {
						cs.timestamp = ts;
						cs.delta = 0;
					} else {
						cs.delta = ts;
						cs.timestamp += ts;
					}
				} else if (starts) {
					cs.timestamp += cs.delta;
				}
				if (starts) {
					cs.message = new ByteArrayOutputStream();
				}
				int n = Math.min(chunkSize, cs.length - cs.message.size());
				byte[] part = new byte[n];
				in.readFully(part);
				cs.message.write(part, 0, n);
				if (cs.message.size() >= cs.length) {
					byte[] payload = cs.message.toByteArray();
					cs.message = null;
					if (cs.type == 1) {
						chunkSize = readInt(payload, 0) & 0x7fffffff;
					} else {
						handle(session, cs, payload, out);
					}
				}
			}
		} catch (IOException e) {
			// the client has gone
		} finally {
			session.closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** C0 C1 in; S0 S1 S2 out (S2 echoes C1); C2 in. */
	private static void handshake(DataInputStream in, OutputStream out) throws IOException {
		int version = in.readUnsignedByte();
		if (version != 3) {
			throw new IOException("RTMP version " + version);
		}
		byte[] c1 = new byte[1536];
		in.readFully(c1);
		byte[] s1 = new byte[1536];
		new Random().nextBytes(s1);
		for (int i = 0; i < 8; i++) {
			s1[i] = 0;
		}
		out.write(3);
		out.write(s1);
		out.write(c1);
		out.flush();
		in.readFully(new byte[1536]);
	}

	private static void handle(Session session, ChunkStream cs, byte[] payload, OutputStream out) throws IOException {
		switch (cs.type) {
		case 8:
			session.audio.incrementAndGet();
			if (payload.length > 1 && (payload[0] & 0xf0) == 0xa0 && payload[1] == 0) {
				session.audioHeader = true;
			}
			break;
		case 9:
			session.video.incrementAndGet();
			if (payload.length > 1 && (payload[0] & 0x0f) == 7 && payload[1] == 0) {
				session.videoHeader = true;
			}
			break;
		case 18:
			session.data.incrementAndGet();
			break;
		case 20:
			command(session, new Amf(payload).values(), out);
			break;
		default:
			break;
		}
	}

	private static void command(Session session, List<Object> values, OutputStream out) throws IOException {
		if (values.isEmpty() || !(values.get(0) instanceof String)) {
			return;
		}
		String name = (String) values.get(0);
		double txn = values.size() > 1 && values.get(1) instanceof Double ? (Double) values.get(1) : 0;
		session.commands.add(name);
		if ("connect".equals(name)) {
			Object object = values.size() > 2 ? values.get(2) : null;
			if (object instanceof Map) {
				session.app = String.valueOf(((Map<?, ?>) object).get("app"));
			}
			// window acknowledgement size, peer bandwidth, chunk size, then the answer
			send(out, 2, 5, 0, new byte[] { 0, 0x26, 0x25, (byte) 0xa0 });
			send(out, 2, 6, 0, new byte[] { 0, 0x26, 0x25, (byte) 0xa0, 2 });
			send(out, 2, 1, 0, new byte[] { 0, 0, 0x10, 0 });
			Map<String, Object> properties = new LinkedHashMap<String, Object>();
			properties.put("fmsVer", "FMS/3,0,1,123");
			properties.put("capabilities", 31.0);
			send(out, 3, 20, 0, Amf.write("_result", txn, properties,
					status("NetConnection.Connect.Success", "Connection succeeded.")));
		} else if ("FCPublish".equals(name)) {
			send(out, 3, 20, 0, Amf.write("onFCPublish", 0.0, null, status("NetStream.Publish.Start", "FCPublish")));
		} else if ("createStream".equals(name)) {
			send(out, 3, 20, 0, Amf.write("_result", txn, null, 1.0));
		} else if ("publish".equals(name)) {
			session.stream = values.size() > 3 ? String.valueOf(values.get(3)) : null;
			session.publishType = values.size() > 4 ? String.valueOf(values.get(4)) : null;
			send(out, 5, 20, 1, Amf.write("onStatus", 0.0, null,
					status("NetStream.Publish.Start", session.stream + " is now published.")));
		}
	}

	private static Map<String, Object> status(String code, String description) {
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("level", "status");
		info.put("code", code);
		info.put("description", description);
		return info;
	}

	/** One message in one chunk (fmt 0); the answers stay under the chunk size in force. */
	private static void send(OutputStream out, int csid, int type, int streamId, byte[] payload) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(csid);
		b.write(0);
		b.write(0);
		b.write(0);
		b.write(payload.length >> 16);
		b.write(payload.length >> 8);
		b.write(payload.length);
		b.write(type);
		b.write(streamId);
		b.write(streamId >> 8);
		b.write(streamId >> 16);
		b.write(streamId >> 24);
		b.write(payload);
		synchronized (out) {
			out.write(b.toByteArray());
			out.flush();
		}
	}

	private static long read24(DataInputStream in) throws IOException {
		return ((long) in.readUnsignedByte() << 16) | (in.readUnsignedByte() << 8) | in.readUnsignedByte();
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}

	/** AMF0 values: numbers, booleans, strings, objects, ECMA and strict arrays, null. */
	static class Amf {
		private final byte[] data;
		private int at;

		Amf(byte[] data) {
			this.data = data;
		}

		/** Every value of a message body, in order. */
		List<Object> values() throws IOException {
			List<Object> values = new ArrayList<Object>();
			while (at < data.length) {
				values.add(value());
			}
			return values;
		}

		private int u8() throws IOException {
			if (at >= data.length) {
				throw new EOFException("AMF0 value cut short");
			}
			return data[at++] & 0xff;
		}

		private String utf8(int length) throws IOException {
			if (at + length > data.length) {
				throw new EOFException("AMF0 string cut short");
			}
			String s = new String(data, at, length, StandardCharsets.UTF_8);
			at += length;
			return s;
		}

		private Object value() throws IOException {
			int marker = u8();
			switch (marker) {
			case 0x00:
				long bits = 0;
				for (int i = 0; i < 8; i++) {
					bits = (bits << 8) | u8();
				}
				return Double.longBitsToDouble(bits);
			case 0x01:
				return u8() != 0;
			case 0x02:
				return utf8((u8() << 8) | u8());
			case 0x03:
				return properties();
			case 0x05:
			case 0x06:
				return null;
			case 0x08:
				at += 4;
				return properties();
			case 0x0a:
				int count = (u8() << 24) | (u8() << 16) | (u8() << 8) | u8();
				List<Object> list = new ArrayList<Object>();
				for (int i = 0; i < count; i++) {
					list.add(value());
				}
				return list;
			case 0x0c:
				return utf8((u8() << 24) | (u8() << 16) | (u8() << 8) | u8());
			default:
				throw new IOException("AMF0 marker " + marker);
			}
		}

		/** Named values up to the end marker 00 00 09. */
		private Map<String, Object> properties() throws IOException {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			while (true) {
				String key = utf8((u8() << 8) | u8());
				if (key.isEmpty() && at < data.length && (data[at] & 0xff) == 0x09) {
					at++;
					return map;
				}
				map.put(key, value());
			}
		}

		/** The AMF0 encoding of the values (String, Double, Boolean, Map as an object, null). */
		static byte[] write(Object... values) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (Object v : values) {
				write(out, v);
			}
			return out.toByteArray();
		}

		private static void write(ByteArrayOutputStream out, Object v) {
			if (v instanceof Double) {
				out.write(0x00);
				long bits = Double.doubleToLongBits((Double) v);
				for (int s = 56; s >= 0; s -= 8) {
					out.write((int) (bits >>> s));
				}
			} else if (v instanceof Boolean) {
				out.write(0x01);
				out.write((Boolean) v ? 1 : 0);
			} else if (v instanceof String) {
				out.write(0x02);
				utf8(out, (String) v);
			} else if (v instanceof Map) {
				out.write(0x03);
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
					utf8(out, String.valueOf(e.getKey()));
					write(out, e.getValue());
				}
				out.write(0);
				out.write(0);
				out.write(0x09);
			} else {
				out.write(0x05);
			}
		}

		private static void utf8(ByteArrayOutputStream out, String s) {
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			out.write(b.length >> 8);
			out.write(b.length);
			out.write(b, 0, b.length);
		}
	}
}
