// Stand-in for scribe-java's OAuth 1.0a service (org.scribe.oauth.OAuthService). No request is
// sent to the provider's endpoints: tokens are made here, and an access token is granted for any
// verifier the user typed.
package app.reader;

import java.util.UUID;

public final class OAuthService {
    private final BaseOAuthProvider api;
    final String apiKey;

    OAuthService(BaseOAuthProvider api, String apiKey) {
        this.api = api;
        this.apiKey = apiKey;
    }

    public OAuthToken getRequestToken() {
        return new OAuthToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
    }

    public String getAuthorizationUrl(OAuthToken requestToken) {
        return api.getAuthorizationUrl(requestToken);
    }

    public OAuthToken getAccessToken(OAuthToken requestToken, OAuthVerifier verifier) {
        if (verifier.value.length() == 0) {
            throw new IllegalArgumentException("oauth_verifier missing");
        }
        return new OAuthToken(requestToken.token + "-" + verifier.value, UUID.randomUUID().toString());
    }
}
