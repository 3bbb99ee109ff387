package com.live.publish;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of an AMF0 object or ECMA array (strings, numbers, booleans), kept in the order
 * they are added; AmfDataMessage writes them out.
 */
public class AmfObject {

	private final Map<String, Object> data = new LinkedHashMap<String, Object>();

	public void addData(String key, String value) {
		data.put(key, value);
	}

	public void addData(String key, double value) {
		data.put(key, value);
	}

	public void addData(String key, boolean value) {
		data.put(key, value);
	}

	public Map<String, Object> getData() {
		return data;
	}
}
