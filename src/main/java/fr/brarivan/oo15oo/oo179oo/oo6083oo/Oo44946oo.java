/*
 * Parses a text command, runs it on the token manager and returns the resulting status as JSON.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

/**
 * Executes a request line and answers the client's status.
 */
public class Oo44946oo {

	private final Oo41186oo manager;

	public Oo44946oo(Oo41186oo manager) {
		this.manager = manager;
	}

	public String execute(String line) {
		// Trimming and then splitting on runs of whitespace turns " request  bob modeler\n" into
		// three words. Null yields no words and so the error answer. The keywords are
		// case-sensitive.
		String[] words = line == null ? new String[0] : line.trim().split("\\s+");
		if (words.length == 3 && words[0].equals("request")) {
			return manager.request(words[1], words[2]).toJsonReport();
		}
		if (words.length == 3 && words[0].equals("release")) {
			return manager.release(words[1], words[2]).toJsonReport();
		}
		return "{\"error\":\"expected: request|release <client> <feature>\"}";
	}
}
