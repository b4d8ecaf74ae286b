/*
 * Starts the license server as an Equinox application: start() turns the application arguments
 * into a CLI object, builds a manager and executor from it, and sets up a socket connection
 * handler and an HTTP server for whichever ports were given. It then hands the manager to the
 * plugin's console commands and keeps start() running. The httpServer and connectionHandler fields
 * are shared with the shutdown hook, which stops each one and sets it to null. stop() runs that
 * hook directly and then releases the latch that start() waits on when only HTTP is enabled.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo.app;

import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo41186oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43174oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43175oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43177oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43560oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43562oo;
import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo44946oo;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.osgi.framework.Bundle;

public class LicenseServerApplication implements IApplication {

	/**
	 * Built when the object is created, so the plugin instance must already exist, because
	 * PluginLogger calls getBundle on it for each message.
	 */
	private Oo43177oo logger = new PluginLogger(LicenseServerPlugin.getDefault());

	private Oo43562oo httpServer;

	private Oo43175oo connectionHandler;

	private Oo41186oo manager;

	private Thread shutdownHook = null;

	/**
	 * volatile because stop() reads it while start() may be blocked on it. start() sets it to null
	 * once await returns, so a later stop() skips the countdown.
	 */
	private volatile CountDownLatch shutdownLatch = new CountDownLatch(1);

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// Falls back to "unknown" when the plugin instance, its bundle or the bundle version is
		// missing.
		String version = "unknown";
		if (LicenseServerPlugin.getDefault() != null) {
			Bundle bundle = LicenseServerPlugin.getDefault().getBundle();
			if (bundle != null && bundle.getVersion() != null) {
				version = bundle.getVersion().toString();
			}
		}
		logger.info("Starting the license server version:" + version);

		System.out.println("Starting the license server version:" + version);
		System.out.println();

		String[] args = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		Oo43174oo cli = Oo43174oo.createCLIFromArguments(args);

		// With a null CLI nothing is configured and start returns EXIT_OK at once.
		if (cli != null) {

			String logFile = System.getProperty("osgi.logfile");
			if (logFile != null) {
				System.out.println("Logging into: " + logFile);
			}

			/* configure server */
			if (cli.isVerbose()) {
				logger.setVerbose(cli.isVerbose());
				logger.debug("verbose mode activated");
			}

			try {
				manager = cli.createOLManager(logger);
				Oo44946oo executor = cli.createOLExecutor(manager);

				// -1 means the port was not given, so no socket handler is built; the factory may
				// still return null.
				if (cli.getPort() != -1) {
					logger.info("Socket port specified");
					connectionHandler = cli.createConnectionHandler();
					if (connectionHandler != null) {
						connectionHandler.setLogger(logger);
						connectionHandler.setExecutor(executor);
					}
				}

				if (cli.getHttpPort() != -1) {
					logger.info("HTTP port specified");
					if (cli.isHttpsEnabled()) {
						logger.info("HTTPS enabled");
					}
					httpServer = new Oo43562oo(logger);
					// The executor is passed only when token requests are served on the HTTP port;
					// otherwise the handler gets null.
					Oo43560oo httpHandler = new Oo43560oo(logger,
							cli.isListenForTokenRequestOnHttpPort() ? executor : null,
							cli.isMonitoringHttpPortEnabled(), version);
					httpServer.launch(cli.getHttpPort(), httpHandler, cli.isHttpsEnabled());
				}

				if (LicenseServerPlugin.getDefault() != null) {
					LicenseServerPlugin.getDefault().setManager(manager);
				}

				// The hook is registered only when a listener exists. It is synchronized so that a
				// run from stop() and one from JVM exit happen one after the other; the second run
				// finds both fields null and does nothing.
				if (connectionHandler != null || httpServer != null) {
					shutdownHook = new Thread() {
						@Override
						public synchronized void run() {
							try {
								logger.info("Stopping the server...");
								if (httpServer != null) {
									httpServer.terminate();
									httpServer = null;
								}

								if (connectionHandler != null) {
									connectionHandler.stopListening();
									connectionHandler = null;
								}

							} catch (InterruptedException | IOException e) {
								logger.error("Error while stopping the system:" + e.getMessage());
							}

						}

					};
					Runtime.getRuntime().addShutdownHook(shutdownHook);
				}

				// When a socket handler exists, start ends in startListening and the latch is not
				// used. Only in the HTTP-only case does start wait until stop() counts the latch
				// down.
				if (connectionHandler != null) {
					connectionHandler.startListening();
				} else if (httpServer != null) {
					shutdownLatch.await();
					shutdownLatch = null;
				} else {
					// Returns -1 here without setting the exit code property.
					logger.error("Error while launching the server: -port and -httpPort are both disabled.");
					return -1;
				}

			} catch (IOException e) {
				logger.error(e.getMessage());
				// An IOException during setup sets exit code 14 for the platform and makes start
				// return -1.
				System.setProperty("eclipse.exitcode", "14");
				return -1;
			}
		}
		return EXIT_OK;
	}

	@Override
	public void stop() {
		logger.info("Stopping the server...");
		// The hook is removed before being run directly, so the JVM does not run it a second time
		// at exit; once the JVM is shutting down it runs the hook too, one run after the other.
		if (shutdownHook != null) {
			try {
				Runtime.getRuntime().removeShutdownHook(shutdownHook);
			} catch (IllegalStateException e) {
			}
			shutdownHook.run();
		}
		if (shutdownLatch != null) {
			shutdownLatch.countDown();
		}
	}

}
