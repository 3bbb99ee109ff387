/* Stand-in for the Wemart shop SDK's PayResult (obfuscated cn.wemart.sdk.app.a.a; not served by any
 * registry): reads the status out of Alipay's result text, resultStatus={..};memo={..};result={..}. */
package cn.wemart.sdk.app.pay;

public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			}
		}
	}

	/** The text between "key={" and the last "}". */
	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		int end = part.lastIndexOf('}');
		return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : null;
	}

	/** "9000" paid, "8000" pending, "4000" failed, "6001" cancelled; null if absent. */
	public String getResultStatus() {
		return resultStatus;
	}
}
