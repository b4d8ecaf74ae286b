/*
 * Plugin that stores itself in a static instance and registers a LicenseServerCommands as a
 * CommandProvider console service. setManager later finds that same service through the
 * registration's reference and gives it the manager.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo.app;

import fr.brarivan.oo15oo.oo179oo.oo6083oo.Oo41186oo;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.osgi.framework.console.CommandProvider;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class LicenseServerPlugin extends Plugin {

	public static final String PLUGIN_ID = "fr.brarivan.oo15oo.oo179oo.oo6083oo.app";

	private static LicenseServerPlugin instance;

	private ServiceRegistration<CommandProvider> registration;

	public static LicenseServerPlugin getDefault() {
		return instance;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// Set before super.start so that getDefault() already works while the bundle is starting.
		instance = this;
		super.start(context);
		registration = context.registerService(CommandProvider.class, new LicenseServerCommands(), null);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Relies on start having registered the service.
		registration.unregister();
		super.stop(context);
	}

	/**
	 * Hands the manager to the registered console commands.
	 */
	public boolean setManager(Oo41186oo manager) {
		// Returns false when the bundle context or registration is missing, or when the service is
		// not a LicenseServerCommands.
		BundleContext bundleContext = getBundle() == null ? null : getBundle().getBundleContext();
		ServiceReference<CommandProvider> reference = registration == null ? null : registration.getReference();
		if (bundleContext != null && reference != null) {
			CommandProvider service = bundleContext.getService(reference);
			if (service instanceof LicenseServerCommands) {
				((LicenseServerCommands) service).setManager(manager);
				return true;
			}
		}
		return false;
	}

}
