// Stand-in for the legacy Facebook Android SDK session (com.facebook.android.Facebook). No real
// sign-in is made: authorize() gives the session a token made here, and publish() answers the feed
// dialog's listener with a post made in the stand-in graph of FacebookClient.
package app.reader;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public final class FacebookSession {
    final String appId;
    String accessToken;
    long expires;
    SessionCallback loginCallback;
    int requestCode = 32665;

    public FacebookSession(String appId) {
        this.appId = appId;
    }

    public boolean isOpened() {
        return accessToken != null && (expires == 0 || System.currentTimeMillis() < expires);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean authorize(Activity activity, int requestCode, String[] permissions) {
        accessToken = UUID.randomUUID().toString();
        expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        values.putString("expires_in", String.valueOf(expires));
        loginCallback.onLoginSuccess(values);
        return true;
    }

    public void authorize(Activity activity, String[] permissions) {
        authorize(activity, requestCode, permissions);
    }

    public void publish(Activity activity, String action, Bundle params, FacebookClient.AuthCallback listener,
            String description, String link, String folder) {
        params.putString("message", description);
        params.putString("link", link);
        Bundle values = new Bundle();
        values.putString("post_id", FacebookClient.addPost(this, params));
        listener.onSuccess(values);
    }

    interface SessionCallback {
        void onLoginSuccess(Bundle values);

        void onLoginError(FacebookError error);

        void onLoginError(FacebookException exception);

        void onLoginCancel();
    }
}
