/* Stand-in for AutobahnAndroid's WebSocketHandler (not served by any registry): a
 * WebSocket.ConnectionHandler that ignores every event; override the ones wanted. */
package de.tavendo.autobahn;

/**
 * This stub has no onRawTextMessage or onBinaryMessage, which the AutobahnAndroid handler also
 * has.
 */
public class WebSocketHandler implements WebSocket.ConnectionHandler {

	@Override
	public void onOpen() {
	}

	@Override
	public void onClose(int code, String reason) {
	}

	@Override
	public void onTextMessage(String payload) {
	}
}
