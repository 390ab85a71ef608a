/*
 * Abstract base that implements LogEntry and adds no members of its own.
 */
package app.reader;

public abstract class BaseComponent implements LogEntry {
}
