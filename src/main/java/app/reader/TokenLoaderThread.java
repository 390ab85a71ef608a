/*
 * Background task that loads the cached token and secret into the login dialog, builds OAuth
 * credentials from them and fetches a request token for authorization; any failure is swallowed,
 * leaving the later fields unset.
 */
package app.reader;

final class TokenLoaderThread extends Thread {
	private PlurkLoginDialog host;
	
	TokenLoaderThread(PlurkLoginDialog d) {
		host = d;
	}
	
	@Override
    public final void run() {
		try {
			host.userName = CacheManager.instance.entries.get(host.listener.vendorId + host.listener.userId).cookies;
			host.userPassword = CacheManager.instance.entries.get(host.listener.vendorId + host.listener.userId).tokenSecret;
			host.apiClient = new OAuthCredentials("YOUR_PLURK_CONSUMER_KEY", "YOUR_PLURK_CONSUMER_SECRET", host.userName, host.userPassword);
			host.loginResponse = PlurkLoginDialog.getAuthState(host).service.getRequestToken();
		}
		catch(Exception err) {
		}
	}
}
