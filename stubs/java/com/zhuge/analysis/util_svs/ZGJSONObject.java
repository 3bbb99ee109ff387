/*
 * Stand-in for Zhuge analytics' ZGJSONObject (com.zhuge.analysis.util_svs, not served by any
 * registry), used by EventStore beside it: a JSONObject that equals another with the same text, so
 * that EventStore.removeEvents can remove sent events from a freshly parsed list.
 */
package com.zhuge.analysis.util_svs;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGJSONObject extends JSONObject {

	public ZGJSONObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ZGJSONObject && toString().equals(o.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
