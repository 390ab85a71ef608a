/*
 * Checked exception that carries a message and an optional underlying cause.
 */
package app.reader;

public final class ReaderException extends Exception {
  public ReaderException(String s, Throwable cause) {
    super(s, cause);
  }
  public ReaderException(String s) {
    this(s, null);
  }
}
