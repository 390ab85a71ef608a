/*
 * Implements ActionListener.ActionCallback with an empty body and declares nothing.
 */
package app.reader;

public final class EmptyActionCallback implements ActionListener.ActionCallback {
}
