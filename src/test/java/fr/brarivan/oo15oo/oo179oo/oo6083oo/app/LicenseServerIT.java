/*
 * Runs the packaged server as a separate JVM and drives it end to end. It sends token requests
 * over the socket port and by HTTP POST, and checks the monitoring GET. It then sends console
 * commands that end the process and checks the captured output for the final status and for usage.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LicenseServerIT {

	@Test
	public void servesTokensOnBothPortsAndStopsOnClose() throws Exception {
		// Each port comes from briefly binding port 0 and closing the socket.
		int port = freePort(), httpPort = freePort();
		Path tokens = Files.createTempFile("tokens", ".properties");
		Files.writeString(tokens, "modeler=1\n");
		Path output = Files.createTempFile("server", ".log");
		// Standard error is merged into the log file, so the readiness line and later reports end
		// up in one place.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "target/org.eclipse.osgi.jar",
				"-configuration", "configuration", "-consoleLog", "-console", "-port", "" + port, "-httpPort", "" + httpPort,
				"-httpTokens", "-monitoring", "-tokens", tokens.toString()).redirectErrorStream(true).redirectOutput(output.toFile()).start();
		try {
			// Polls up to 150 times at 200 ms, about 30 seconds, for the line the socket listener
			// logs when it starts.
			for (int i = 0; i < 150 && !Files.readString(output).contains("Listening for token"); i++) {
				Thread.sleep(200);
			}
			// There is one modeler token: alice takes it over TCP, so bob's HTTP request finds
			// none free, and alice's release puts it back.
			assertEquals("{\"client\":\"alice\",\"held\":[\"modeler\"],\"available\":{\"modeler\":0}}",
					socket(port, "request alice modeler"));
			assertEquals("{\"client\":\"bob\",\"held\":[],\"available\":{\"modeler\":0}}", http(httpPort, "request bob modeler"));
			String released = "{\"client\":\"alice\",\"held\":[],\"available\":{\"modeler\":1}}";
			assertEquals(released, socket(port, "release alice modeler"));
			// A null body sends a GET, which the monitoring flag answers.
			assertEquals("{\"status\":\"running\",\"version\":\"1.0.0\"}", http(httpPort, null));
			// Console input is closed after the commands so the process sees end of input; the
			// process must then exit within 60 seconds.
			server.getOutputStream().write("tokens\nusage\nclose\ny\n".getBytes());
			server.getOutputStream().close();
			assertTrue(server.waitFor(60, TimeUnit.SECONDS));
			String log = Files.readString(output);
			assertTrue(log.contains(released));
			// Usage counts only alice's grant, so today's modeler count is 1.
			assertTrue(log.contains("{\"" + LocalDate.now() + "\":{\"modeler\":1}}"));
		} finally {
			// Kills the process even if an earlier assertion fails.
			server.destroyForcibly();
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static String socket(int port, String line) throws Exception {
		try (Socket socket = new Socket("localhost", port)) {
			socket.getOutputStream().write((line + "\n").getBytes());
			// Reads the single answer line the listener writes before it closes the socket.
			return new Scanner(socket.getInputStream()).nextLine();
		}
	}

	private static String http(int port, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
		if (body != null) {
			// Writing output makes HttpURLConnection send a POST; trim drops the newline the
			// handler appends.
			connection.setDoOutput(true);
			connection.getOutputStream().write(body.getBytes());
		}
		return new String(connection.getInputStream().readAllBytes()).trim();
	}
}
