/*
 * Checked exception for failed requests, built from either a cause or a message.
 */
package app.reader;

public final class RequestException extends Exception {
	public RequestException(Exception exception) {
		super(exception);
	}

	public RequestException(String s) {
		super(s);
	}
}
