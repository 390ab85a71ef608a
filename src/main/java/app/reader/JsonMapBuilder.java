/*
 * Collects label and value pairs in a HashMap and returns them as a JSONObject.
 */
package app.reader;

import java.util.HashMap;

import org.json.JSONObject;

public final class JsonMapBuilder implements Named {
	HashMap map = new HashMap();

	@Override
	public final Object toJsonValue() {
		// A new JSONObject is built from the map on each call.
		return new JSONObject(this.map);
	}

	/**
	 * Entries with a null value are skipped, and a repeated label replaces the earlier value.
	 * Returns this so calls can be chained.
	 */
	public final JsonMapBuilder put(Labeled entry) {
		if (entry.getValue() != null) {
			this.map.put(entry.getLabel(), entry.getValue());
		}
		return this;
	}
}
