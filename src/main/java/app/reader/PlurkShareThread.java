/*
 * Background worker behind the share button that authorizes with Plurk through OAuth and posts the
 * dialog's text. If no token is cached for the vendor and user, it either opens the authorization
 * page in a browser when no verifier has been typed, or exchanges the typed verifier for an access
 * token and caches it. If a token is cached, it rebuilds the credentials instead. It then posts
 * the text, looks up the poster's nickname and dismisses the dialog, while request errors go to
 * the UI thread through FloodToastRunnable.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

final class PlurkShareThread extends Thread {
	final ShareClickListener source;
	
	PlurkShareThread(ShareClickListener c) {
		source = c;
	}
	
	@Override
    public final void run() {
		// Gives this worker thread a Looper, which Android requires before dialog objects can be
		// created on it.
		Looper.prepare();
		// An empty cookies value in the cache entry keyed by vendor id plus user id means no
		// access token has been stored yet.
		if (CacheManager.instance.entries.get(source.host.listener.vendorId + source.host.listener.userId).cookies.length() == 0) {
			if (source.host.passwordInput.getText().toString().length() == 0) {
				// no verifier entered yet: open the authorization page in the browser
				try {
					OAuthService oauth = PlurkLoginDialog.getAuthState(source.host).service;
					String authUrl = oauth.getAuthorizationUrl(source.host.loginResponse);
					Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl));
					source.host.getContext().startActivity(browseIntent);
				} catch (Exception e) {}
				return;
			}
			try {
				OAuthVerifier verifier = new OAuthVerifier(source.host.passwordInput.getText().toString().trim());
				// Exchanges the request token and the typed verifier for an access token; the
				// session token and secret are then cached, so the next run takes the cached
				// branch.
				PlurkLoginDialog.setLoginResponse(source.host, PlurkLoginDialog.getAuthState(source.host).service.getAccessToken(source.host.loginResponse, verifier));
				PlurkLoginDialog.getAuthState(source.host).token = source.host.sessionResponse;
				CacheManager.instance.entries.get(source.host.listener.vendorId + source.host.listener.userId).cookies = source.host.sessionResponse.token;
				CacheManager.instance.entries.get(source.host.listener.vendorId + source.host.listener.userId).tokenSecret = source.host.sessionResponse.tokenSecret;
			}
			catch (Exception e) {
				return;
			}
		}
		else {
			try {
				// Rebuilds the credentials from userName and userPassword, which TokenLoaderThread
				// fills from the same cache entry.
				source.host.apiClient = new OAuthCredentials("YOUR_PLURK_CONSUMER_KEY", "YOUR_PLURK_CONSUMER_SECRET", source.host.userName, source.host.userPassword);
			} catch (Exception e) {}
		}
		if (PlurkLoginDialog.getAuthState(source.host) != null) {
			try {
				// Blank text shows a warning and dismisses the dialog without posting.
				if(source.host.encodedQuery.trim().equals("")) {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(PlurkLoginDialog.getHostContext(source.host));
					alertBuilder.setTitle(R.string.summary_warning)
						.setMessage(R.string.summary_warning_content)
						.setPositiveButton(R.string.button_ok, new NoOpDialogListener(this)).show();
					source.host.dismiss();
					return;
				}
				PlurkApi api = PlurkLoginDialog.getAuthState(source.host).getApi(PlurkApi.class);
				String plurkContent = source.host.encodedQuery;
				ShareType shareType = ShareType.SHARES;
				JSONObject plurkPosted = api.plurkAdd(plurkContent, shareType);
				String plurkId = "";
				String userId = "";
				try {
					// If the ids are missing they stay empty, which skips the nickname lookup and
					// stores an empty nickname.
					plurkId = plurkPosted.getString("plurk_id");
					userId = plurkPosted.getString("user_id");
				} catch (JSONException e) {}
				String userNickName = "";
				if (!plurkId.equals("")) {
					try {
						PlurkApi plurkApi = PlurkLoginDialog.getAuthState(source.host).getApi(PlurkApi.class);
						JSONObject plurkText = plurkApi.getPlurk(Long.valueOf(plurkId));
						userNickName = plurkText.getJSONObject("plurk_users").getJSONObject(userId).getString("nick_name");
					} catch (JSONException e) {
					}
				}
				PlurkLoginDialog.setNickName(source.host, userNickName);
				source.host.dismiss();
			} catch (RequestException re) {
				PlurkLoginDialog.getHostActivity(source.host).runOnUiThread(new FloodToastRunnable(this, re));
			}
		}
	}
}
