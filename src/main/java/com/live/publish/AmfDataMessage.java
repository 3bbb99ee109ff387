package com.live.publish;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * AMF0 encoding of a data message's parts: the event name as a string (e.g. "onMetaData") and the
 * metadata as an ECMA array (marker 0x08, the count, the named values, the end marker 00 00 09).
 */
public class AmfDataMessage {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private String event;
	private Map<String, Object> metaData;

	public void setEvent(String event) {
		this.event = event;
	}

	public void setMetaData(Map<String, Object> metaData) {
		this.metaData = metaData;
	}

	public byte[] getEventBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeValue(out, event);
		return out.toByteArray();
	}

	public byte[] getMetaDataBytes() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = metaData.size();
		out.write(0x08);
		out.write(count >>> 24);
		out.write(count >>> 16);
		out.write(count >>> 8);
		out.write(count);
		for (Map.Entry<String, Object> e : metaData.entrySet()) {
			writeUtf8(out, e.getKey());
			writeValue(out, e.getValue());
		}
		out.write(0);
		out.write(0);
		out.write(0x09);
		return out.toByteArray();
	}

	/** A number (0x00, IEEE double), a boolean (0x01) or a string (0x02); anything else as null (0x05). */
	private static void writeValue(ByteArrayOutputStream out, Object value) {
		if (value instanceof Double) {
			out.write(0x00);
			long bits = Double.doubleToLongBits((Double) value);
			for (int shift = 56; shift >= 0; shift -= 8) {
				out.write((int) (bits >>> shift));
			}
		} else if (value instanceof Boolean) {
			out.write(0x01);
			out.write((Boolean) value ? 1 : 0);
		} else if (value instanceof String) {
			out.write(0x02);
			writeUtf8(out, (String) value);
		} else {
			out.write(0x05);
		}
	}

	/** A UTF-8 text with its 16-bit length before it. */
	private static void writeUtf8(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(UTF8);
		out.write(bytes.length >>> 8);
		out.write(bytes.length);
		out.write(bytes, 0, bytes.length);
	}
}
