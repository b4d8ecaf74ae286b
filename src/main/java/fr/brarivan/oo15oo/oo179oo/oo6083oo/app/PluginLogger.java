/*
 * Sends messages to the plugin log when the bundle is active. Otherwise info messages go to
 * standard output, and errors are always also printed to standard error.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo.app;

import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo43177oo;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Logger writing to the plug-in log while the bundle is active, and to the
 * console otherwise.
 */
public class PluginLogger extends Oo43177oo {

	private Plugin plugin;

	public PluginLogger(Plugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void logInfo(String message) {
		// The status is built before the state check, so the plugin and its bundle must be
		// non-null even on the console path.
		IStatus status = new Status(IStatus.INFO, plugin.getBundle().getSymbolicName(), message);

		Bundle bundle = plugin.getBundle();
		if (bundle != null && Bundle.ACTIVE == bundle.getState()) {
			plugin.getLog().log(status);
		} else {
			System.out.println("[INFO] " + message);
		}
	}

	@Override
	public void logError(String message) {
		IStatus status = new Status(IStatus.ERROR, plugin.getBundle().getSymbolicName(), message);

		Bundle bundle = plugin.getBundle();
		if (bundle != null && Bundle.ACTIVE == bundle.getState()) {
			plugin.getLog().log(status);
		}
		// Printed even after logging to the plugin log.
		System.err.println("[ERROR] " + message);
	}
}
