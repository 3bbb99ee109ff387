/* Stand-in for AutobahnAndroid's WebSocketException (not served by any registry): thrown by
 * WebSocketConnection.connect for a bad URI or when already connected. */
package de.tavendo.autobahn;

public class WebSocketException extends Exception {

	public WebSocketException(String message) {
		super(message);
	}
}
