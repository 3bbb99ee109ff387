/* Stand-in for DanmakuFlameMaster's IllegalDataException (not served by any registry): a danmaku
 * stream that cannot be read. */
package master.flame.danmaku.loader;

public class IllegalDataException extends Exception {

	public IllegalDataException(Throwable cause) {
		super(cause);
	}
}
