/*
 * Hands out and takes back per-feature tokens loaded from a properties file, with at most one
 * token of a feature per client. request and release change the free counts in available and the
 * per-client sets in held. Both then go through keep, which builds a JSON status, stores it as
 * that client's status and as the latest one, and logs it at debug level. Each granted request is
 * also counted per day in usage. Every public method is synchronized on the instance, so only one
 * caller at a time changes the maps.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Token manager: a client gets one token of a feature while one is free.
 */
public class Oo41186oo {

	private final Oo43177oo logger;

	/**
	 * Free count per feature, sorted by name so status JSON lists features alphabetically.
	 */
	private final Map<String, Integer> available = new TreeMap<>();

	private final Map<String, Set<String>> held = new HashMap<>();

	private final Map<String, Map<String, Integer>> usage = new TreeMap<>();

	private final Map<String, Oo43289oo> statuses = new HashMap<>();

	private Oo43289oo lastStatus;

	public Oo41186oo(String tokensFile, Oo43177oo logger) throws IOException {
		this.logger = logger;
		Properties tokens = new Properties();
		try (InputStream in = new FileInputStream(tokensFile)) {
			tokens.load(in);
		}
		for (String feature : tokens.stringPropertyNames()) {
			// A missing file fails as an IOException. A value that is not an integer after
			// trimming throws NumberFormatException.
			available.put(feature, Integer.valueOf(tokens.getProperty(feature).trim()));
		}
	}

	public synchronized Oo43289oo request(String client, String feature) {
		Set<String> features = held.computeIfAbsent(client, c -> new TreeSet<>());
		int free = available.getOrDefault(feature, 0);
		// The check short-circuits: with no free token the set is left alone. If the client
		// already holds the feature, add returns false and no second token is taken. An unknown
		// feature counts as zero free. Example: with modeler=1, alice requests twice; the first
		// request leaves 0 free and the second changes nothing.
		if (free > 0 && features.add(feature)) {
			available.put(feature, free - 1);
			// The key is the ISO date, so one grant today adds 1 to today's count for that
			// feature; only grants are counted.
			usage.computeIfAbsent(LocalDate.now().toString(), day -> new TreeMap<>()).merge(feature, 1, Integer::sum);
		}
		return keep(client, "request " + feature);
	}

	public synchronized Oo43289oo release(String client, String feature) {
		// computeIfAbsent gives the client an entry in held, so keep never reports a null held
		// set. A token is returned only when this client held the feature.
		if (held.computeIfAbsent(client, c -> new TreeSet<>()).remove(feature)) {
			available.merge(feature, 1, Integer::sum);
		}
		return keep(client, "release " + feature);
	}

	private Oo43289oo keep(String client, String request) {
		Map<String, Object> report = new LinkedHashMap<>();
		report.put("client", client);
		report.put("held", held.get(client));
		report.put("available", available);
		// The JSON is built now, so later changes to available do not alter this status.
		lastStatus = new Oo43289oo(report);
		statuses.put(client, lastStatus);
		logger.debug(request + ": " + lastStatus.toJsonReport());
		return lastStatus;
	}

	public synchronized Oo43289oo status(String client) {
		// Null for a client that never sent a request or release.
		return statuses.get(client);
	}

	public synchronized Oo43289oo getLastStatus() {
		return lastStatus;
	}

	public synchronized Oo43289oo getUsageData() {
		// Null until the first grant.
		return usage.isEmpty() ? null : new Oo43289oo(usage);
	}
}
