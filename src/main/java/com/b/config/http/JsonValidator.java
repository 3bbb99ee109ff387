/*
 * Both checks reject only null or blank input; any other text, JSON or not, counts as valid.
 */
package com.b.config.http;

public class JsonValidator {
	@Deprecated
	public static Boolean isValidJSONArray(String input) {
		if (StringUtil.isEmpty(input)) {
			return false;
		}
		return true;
	}

	@Deprecated
	public static Boolean isValidJSONObject(String input) {
		if (StringUtil.isEmpty(input)) {
			return false;
		}
		return true;
	}
}
