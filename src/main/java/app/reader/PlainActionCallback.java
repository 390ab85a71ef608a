/*
 * An ActionListener.ActionCallback implementation whose class body is empty.
 */
package app.reader;

public final class PlainActionCallback implements ActionListener.ActionCallback {
}
