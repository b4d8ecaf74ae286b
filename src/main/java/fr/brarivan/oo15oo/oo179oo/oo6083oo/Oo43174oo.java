/*
 * Turns the argument array into server settings and builds the token manager, the request executor
 * and the socket listener from them. It prints the usage line and returns null when there are no
 * arguments, or when an option value is missing or not a number. Unknown arguments are skipped.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import java.io.IOException;

/**
 * Command line of the server, read from the application arguments.
 */
public class Oo43174oo {

	private static final String USAGE = "Usage: [-port <n>] [-httpPort <n>] [-https] [-httpTokens] [-monitoring] [-tokens <file>] [-verbose]";

	/**
	 * -1 when the option is not given.
	 */
	private int port = -1;

	private int httpPort = -1;

	private boolean https;

	private boolean httpTokens;

	private boolean monitoring;

	private boolean verbose;

	/**
	 * Default path, read relative to the working directory when the manager is built.
	 */
	private String tokens = "tokens.properties";

	public static Oo43174oo createCLIFromArguments(String[] args) {
		Oo43174oo cli = new Oo43174oo();
		try {
			for (int i = 0; args != null && i < args.length; i++) {
				switch (args[i]) {
				// ++i consumes the option's value; with none left this throws
				// ArrayIndexOutOfBoundsException, which is caught below.
				case "-port" -> cli.port = Integer.parseInt(args[++i]);
				case "-httpPort" -> cli.httpPort = Integer.parseInt(args[++i]);
				case "-tokens" -> cli.tokens = args[++i];
				case "-https" -> cli.https = true;
				case "-httpTokens" -> cli.httpTokens = true;
				case "-monitoring" -> cli.monitoring = true;
				case "-verbose" -> cli.verbose = true;
				default -> {
				}
				}
			}
		} catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
			// Clearing args sends a parse failure down the same usage-and-null path as an empty
			// argument list. Example: -httpPort http fails to parse and returns null, while
			// -httpPort 8080 returns settings whose port stays -1.
			args = null;
		}
		if (args == null || args.length == 0) {
			System.out.println(USAGE);
			return null;
		}
		return cli;
	}

	public int getPort() {
		return port;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public boolean isHttpsEnabled() {
		return https;
	}

	public boolean isListenForTokenRequestOnHttpPort() {
		return httpTokens;
	}

	public boolean isMonitoringHttpPortEnabled() {
		return monitoring;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public Oo41186oo createOLManager(Oo43177oo logger) throws IOException {
		return new Oo41186oo(tokens, logger);
	}

	public Oo44946oo createOLExecutor(Oo41186oo manager) {
		return new Oo44946oo(manager);
	}

	public Oo43175oo createConnectionHandler() throws IOException {
		return new Oo43175oo(port);
	}
}
