/* Stand-in for AutobahnAndroid's WebSocket interface (not served by any registry): the handler
 * type and close codes of WebSocketConnection, a working client over Java-WebSocket. */
package de.tavendo.autobahn;

public interface WebSocket {

	/**
	 * Only three close codes are here; Autobahn's handler also defines codes for protocol,
	 * internal and server errors.
	 */
	interface ConnectionHandler {
		/** disconnect() was called. */
		int CLOSE_NORMAL = 1;
		/** The connection could not be opened. */
		int CLOSE_CANNOT_CONNECT = 2;
		/** An open connection was closed by the server or the network. */
		int CLOSE_CONNECTION_LOST = 3;

		void onOpen();

		void onClose(int code, String reason);

		void onTextMessage(String payload);
	}

	void connect(String wsUri, ConnectionHandler wsHandler) throws WebSocketException;

	void disconnect();

	boolean isConnected();

	void sendTextMessage(String payload);
}
