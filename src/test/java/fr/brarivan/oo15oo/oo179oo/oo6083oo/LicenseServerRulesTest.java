/*
 * Checks the manager's token rules through the executor, the command line's rejection of bad
 * arguments, and the failure on a missing tokens file.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

import org.junit.Test;

public class LicenseServerRulesTest {

	/**
	 * Discards all output; debug only reaches logInfo in verbose mode, which stays off here.
	 */
	private final Oo43177oo logger = new Oo43177oo() {
		@Override
		public void logInfo(String message) {
		}

		@Override
		public void logError(String message) {
		}
	};

	@Test
	public void grantsAClientOneFreeTokenOfAFeature() throws IOException {
		Path tokens = Files.createTempFile("tokens", ".properties");
		Files.writeString(tokens, "modeler=1\nviewer=2\n");
		Oo41186oo manager = new Oo41186oo(tokens.toString(), logger);
		Oo44946oo executor = new Oo44946oo(manager);
		// Both stay null until the first request.
		assertNull(manager.getLastStatus());
		assertNull(manager.getUsageData());
		String modeler = "\"modeler\"";
		// With modeler=1, alice gets the only token, leaving 0; her repeated request leaves the
		// status unchanged.
		assertEquals(status("alice", modeler, 0), executor.execute("request alice modeler"));
		assertEquals(status("alice", modeler, 0), executor.execute("request alice modeler"));
		// bob finds no token free, and releasing what he never held changes nothing; alice's
		// release then restores 1.
		assertEquals(status("bob", "", 0), executor.execute("request bob modeler"));
		assertEquals(status("bob", "", 0), executor.execute("release bob modeler"));
		assertEquals(status("alice", "", 1), executor.execute("release alice modeler"));
		// The extra blanks and the newline are trimmed away, and bob now gets the token.
		assertEquals(status("bob", modeler, 0), executor.execute(" request  bob modeler\n"));
		assertEquals("{\"error\":\"expected: request|release <client> <feature>\"}", executor.execute("hello"));
		// The malformed line never reached the manager, so bob's status is still the latest one.
		assertSame(manager.status("bob"), manager.getLastStatus());
		// An unknown feature counts as zero free, so carol holds nothing and the counts stay as
		// they were.
		assertEquals(status("carol", "", 0), executor.execute("request carol drafting"));
		// Two modeler grants today, alice's and bob's; denied requests are not counted.
		assertEquals("{\"" + LocalDate.now() + "\":{\"modeler\":2}}", manager.getUsageData().toJsonReport());
	}

	/**
	 * Builds the expected JSON in the manager's key order; viewer is never requested, so it stays
	 * at 2.
	 */
	private static String status(String client, String held, int modeler) {
		return "{\"client\":\"" + client + "\",\"held\":[" + held + "],\"available\":{\"modeler\":" + modeler + ",\"viewer\":2}}";
	}

	@Test(expected = IOException.class)
	public void aMissingTokensFileIsAnIOException() throws IOException {
		new Oo41186oo("missing.properties", logger);
	}

	@Test
	public void commandLineIsNullWithoutArgumentsOrWithABadValue() {
		assertNull(Oo43174oo.createCLIFromArguments(new String[0]));
		// A missing value and a non-numeric value both yield null; an absent -port stays -1.
		assertNull(Oo43174oo.createCLIFromArguments(new String[] { "-port" }));
		assertNull(Oo43174oo.createCLIFromArguments(new String[] { "-httpPort", "http" }));
		assertEquals(-1, Oo43174oo.createCLIFromArguments(new String[] { "-httpPort", "8080" }).getPort());
	}
}
