/*
 * Starts an HTTP or HTTPS server that sends every path to one handler and runs exchanges on a
 * cached thread pool, and stops both. launch must come before terminate, since the server and the
 * pool are only set there.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * HTTP or HTTPS server; HTTPS takes the keystore of the javax.net.ssl system properties.
 */
public class Oo43562oo {

	private final Oo43177oo logger;

	private HttpServer server;

	private ExecutorService threads;

	public Oo43562oo(Oo43177oo logger) {
		this.logger = logger;
	}

	public void launch(int port, HttpHandler handler, boolean https) throws IOException {
		InetSocketAddress address = new InetSocketAddress(port);
		// A backlog of 0 lets the system choose its default.
		server = https ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
		try {
			// If building the default SSL context fails for lack of an algorithm, the error is
			// rethrown as an IOException, so callers handle a single exception type.
			if (https) {
				((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
			}
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		server.createContext("/", handler);
		// Exchanges can run on separate threads, so handler calls into the token manager can
		// overlap; its synchronized methods take them one at a time.
		threads = Executors.newCachedThreadPool();
		server.setExecutor(threads);
		server.start();
		logger.info("HTTP server listening on port " + port);
	}

	public void terminate() throws InterruptedException {
		// Stops at once without waiting for open exchanges, then gives pool threads up to ten
		// seconds to finish.
		server.stop(0);
		threads.shutdown();
		threads.awaitTermination(10, TimeUnit.SECONDS);
	}
}
