/*
 * A clock abstraction that returns the current time in milliseconds.
 */
package app.reader;

public interface TimeSource {
    long currentTimeMillis();
}
