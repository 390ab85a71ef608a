/*
 * An ActionListener.ActionCallback implementation that adds no members of its own.
 */
package app.reader;

public final class DefaultActionCallback implements ActionListener.ActionCallback {
}
