/*
 * Turns a map into a JSON string once, at construction, recursing into nested maps and
 * collections; after that the text does not change.
 */
package fr.brarivan.oo15oo.oo179oo.oo6083oo;

import java.util.Collection;
import java.util.Map;
import java.util.StringJoiner;

/**
 * A status or usage report, kept as JSON.
 */
public class Oo43289oo {

	private final String json;

	public Oo43289oo(Map<String, ?> report) {
		json = toJson(report);
	}

	public String toJsonReport() {
		return json;
	}

	/**
	 * Map keys also go through toJson, so String keys are quoted. Strings have backslashes and
	 * double quotes escaped. Anything else, such as a number or null, is printed via
	 * String.valueOf. Example: {client=bob, held=[modeler]} gives
	 * {"client":"bob","held":["modeler"]}.
	 */
	private static String toJson(Object value) {
		if (value instanceof Map) {
			StringJoiner json = new StringJoiner(",", "{", "}");
			((Map<?, ?>) value).forEach((key, item) -> json.add(toJson(key) + ":" + toJson(item)));
			return json.toString();
		}
		if (value instanceof Collection) {
			StringJoiner json = new StringJoiner(",", "[", "]");
			((Collection<?>) value).forEach(item -> json.add(toJson(item)));
			return json.toString();
		}
		if (value instanceof String) {
			return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return String.valueOf(value);
	}
}
