/*
 * A Throwable that carries a message plus an optional error type and code. The one-argument form
 * leaves the code at 0 and the type null.
 */
package app.reader;

public final class FacebookException extends Throwable {
    private int errorCode = 0;
    private String errorType;

    public FacebookException(String message) {
	super(message);
    }

    public FacebookException(String message, String type, int code) {
	super(message);
	this.errorType = type;
	this.errorCode = code;
    }
}
