/*
 * Interface for types that render themselves as a JSON value, as JsonMapBuilder does.
 */
package app.reader;

public interface Named {
	Object toJsonValue();
}
