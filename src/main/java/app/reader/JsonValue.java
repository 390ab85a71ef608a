/*
 * Abstract base for objects that render themselves as a JSON value through toJsonValue.
 */
package app.reader;

public abstract class JsonValue {
	public abstract Object toJsonValue();
}
