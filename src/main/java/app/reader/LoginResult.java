/*
 * Holder for the fields of one login outcome, with public mutable fields and no logic.
 */
package app.reader;

public final class LoginResult {
    public boolean success;
    public String accessToken;
    public String accountName;
    public String displayName;
    public String errorMessage;
    public String redirectUrl;
    public String sessionId;
}
