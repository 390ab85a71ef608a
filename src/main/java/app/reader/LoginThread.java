/*
 * Background thread for PlurkLoginDialog: it builds OAuthCredentials into the dialog's apiClient,
 * then asks that client's service for a request token and stores it in loginResponse.
 */
package app.reader;

final class LoginThread extends Thread {
	private PlurkLoginDialog dialog;

	LoginThread(PlurkLoginDialog dialog) {
		this.dialog = dialog;
	}

	public final void run() {
		try {
			// The credentials are set on the dialog before the token request, so apiClient is
			// filled even when the request throws.
			this.dialog.apiClient = 
				new OAuthCredentials(
							"YOUR_PLURK_APP_KEY", 
							"YOUR_PLURK_APP_SECRET", 
							"", "");
			
			PlurkLoginDialog plurkLoginDialog = this.dialog;
			
			plurkLoginDialog.loginResponse = 
				plurkLoginDialog.apiClient.service.getRequestToken();
			
			return;
			
		} catch (Exception e) {
			// Failures leave the token unset.
			return;
		}
	}
}
