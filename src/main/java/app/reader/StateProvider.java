/*
 * Exposes an EventState; EventStateMachine is constructed with one of these.
 */
package app.reader;

public interface StateProvider {
	EventState getState();
}
