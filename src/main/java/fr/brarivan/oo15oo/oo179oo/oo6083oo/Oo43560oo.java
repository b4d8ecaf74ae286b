/*
 * Handles every HTTP path under the root context. When an executor was given, a POST body is run
 * as a token request line. When monitoring is on, a GET returns a running-status object carrying
 * the version. Any other case is answered with 404 and no body.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.IOException;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/**
 * Answers token requests by POST and monitoring by GET, when on; else 404.
 */
public class Oo43560oo implements HttpHandler {

	private final Oo43177oo logger;

	private final Oo44946oo executor;

	private final boolean monitoring;

	private final String version;

	public Oo43560oo(Oo43177oo logger, Oo44946oo executor, boolean monitoring, String version) {
		this.logger = logger;
		this.executor = executor;
		this.monitoring = monitoring;
		this.version = version;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String answer = null;
		if (method.equals("POST") && executor != null) {
			answer = executor.execute(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
		} else if (method.equals("GET") && monitoring) {
			answer = "{\"status\":\"running\",\"version\":\"" + version + "\"}";
		}
		logger.debug(method + " " + exchange.getRequestURI() + ": " + (answer == null ? 404 : 200));
		// The answer gets a trailing newline, like the socket replies; a null answer becomes an
		// empty body.
		byte[] body = (answer == null ? "" : answer + "\n").getBytes(UTF_8);
		// A length of -1 tells HttpExchange that no body follows, which the 404 case needs; close
		// then ends the exchange.
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
