/*
 * Supplies fixed token endpoints to BaseOAuthProvider and forms the authorization address by
 * inserting the token's token string as the oauth_token query value.
 */
package app.reader;

public class PlurkOAuthProvider extends BaseOAuthProvider {

	@Override
	public final String getRequestTokenEndpoint() {
		return "https://www.plurk.com/OAuth/request_token";
	}

	@Override
	public final String getAccessTokenEndpoint() {
		return "https://www.plurk.com/OAuth/access_token";
	}

	@Override
	public final String getAuthorizationUrl(OAuthToken oauthtoken) {
		return String.format("https://www.plurk.com/m/authorize?oauth_token=%s", new Object[] {
				oauthtoken.token
        });

	}

}
