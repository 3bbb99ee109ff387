/* Part of the stand-in backend: reads a multipart/form-data body into fields (files by name). */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Map;

final class Multipart {

	private Multipart() {
	}

	/** Puts each part's text (a file part's file name) under its field name. */
	static void parse(String contentType, byte[] body, Map<String, String> into) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			int fileAt = part.indexOf("filename=\"");
			String value;
			if (fileAt >= 0 && fileAt < headerEnd) {
				value = part.substring(fileAt + 10, part.indexOf('"', fileAt + 10));
			} else {
				String raw = part.substring(headerEnd + 4);
				raw = raw.endsWith("\r\n") ? raw.substring(0, raw.length() - 2) : raw;
				value = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			}
			into.put(name, value);
		}
	}
}
