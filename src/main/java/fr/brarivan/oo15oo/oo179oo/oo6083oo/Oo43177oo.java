package fr.brarivan.oo15oo.oo179oo.oo6083oo;

/**
 * Logger base: info and error always write, debug only in verbose mode.
 */
public abstract class Oo43177oo {

	private boolean verbose;

	public abstract void logInfo(String message);

	public abstract void logError(String message);

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public void info(String message) {
		logInfo(message);
	}

	public void error(String message) {
		logError(message);
	}

	/**
	 * verbose starts false, so debug output is dropped until setVerbose(true).
	 */
	public void debug(String message) {
		if (verbose) {
			logInfo("[DEBUG] " + message);
		}
	}
}
