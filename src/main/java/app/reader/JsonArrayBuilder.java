/*
 * Builds a JSONArray from CrashCounter's items in list order, using each item's toJsonValue
 * result.
 */
package app.reader;

import java.util.List;

import org.json.JSONArray;

public final class JsonArrayBuilder {
	public JSONArray array;

	public JsonArrayBuilder(CrashCounter source) {
		this.array = new JSONArray();
		List<JsonValue> list = source.getItems();
		// A null list leaves the array empty. Items whose value is null are skipped, so array
		// indexes can differ from list indexes.
		if (list != null) {
			for (JsonValue json : list) {
				Object jsonValue = json.toJsonValue();
				if (jsonValue != null) {
					this.array.put(jsonValue);
				}
			}
		}
	}
}
