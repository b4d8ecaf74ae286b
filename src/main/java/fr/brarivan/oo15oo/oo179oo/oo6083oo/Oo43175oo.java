/*
 * Serves token requests over plain TCP, one connection at a time. Each accepted socket passes one
 * line to the executor, receives the answer plus a newline, and is closed. setLogger and
 * setExecutor must be called before startListening, which blocks until stopListening closes the
 * server socket.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Socket listener: one request line and one answer per connection.
 */
public class Oo43175oo {

	private final ServerSocket serverSocket;

	private Oo43177oo logger;

	private Oo44946oo executor;

	public Oo43175oo(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public void setLogger(Oo43177oo logger) {
		this.logger = logger;
	}

	public void setExecutor(Oo44946oo executor) {
		this.executor = executor;
	}

	public void startListening() {
		logger.info("Listening for token requests on port " + serverSocket.getLocalPort());
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				// readLine returns null when the client closes without sending a line; execute
				// answers that with its error JSON.
				String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8)).readLine();
				socket.getOutputStream().write((executor.execute(line) + "\n").getBytes(UTF_8));
			} catch (IOException e) {
				// Closing the socket from stopListening makes accept fail; that failure ends the
				// loop without logging an error.
				if (!serverSocket.isClosed()) {
					logger.error("Error on a token request: " + e.getMessage());
				}
			}
		}
	}

	public void stopListening() throws IOException {
		serverSocket.close();
	}
}
