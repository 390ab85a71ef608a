// Stand-in for the legacy Facebook Android SDK dialog error (com.facebook.android.DialogError).
package app.reader;

public final class FacebookError extends Throwable {
    final int errorCode;
    final String failingUrl;

    public FacebookError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }
}
