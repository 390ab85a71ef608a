// Stand-in for scribe-java's OAuth token (org.scribe.model.Token): a token and its secret.
package app.reader;

public final class OAuthToken {
    public final String token;
    public final String tokenSecret;

    public OAuthToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }
}
