// Stand-in for scribe-java's OAuth 1.0a provider base (org.scribe.builder.api.DefaultApi10a).
package app.reader;

public abstract class BaseOAuthProvider {
    public abstract String getRequestTokenEndpoint();

    public abstract String getAccessTokenEndpoint();

    public abstract String getAuthorizationUrl(OAuthToken token);
}
