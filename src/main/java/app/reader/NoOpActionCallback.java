/*
 * Implements ActionListener.ActionCallback without adding any fields or methods.
 */
package app.reader;

public final class NoOpActionCallback implements ActionListener.ActionCallback {
}
