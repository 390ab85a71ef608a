// Stand-in for the legacy Facebook Android SDK's AsyncFacebookRunner and its dialog listener
// (com.facebook.android.Facebook.DialogListener). Nothing goes to Facebook: Graph requests are
// answered from the posts kept here.
package app.reader;

import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookClient {
    private static final HashMap<String, JSONObject> posts = new HashMap<String, JSONObject>();
    final FacebookSession session;

    public FacebookClient(FacebookSession session) {
        this.session = session;
    }

    public void request(String graphPath, GraphListener listener) {
        new GraphRequest(this, graphPath, new Bundle(), "GET", listener).start();
    }

    static String addPost(FacebookSession session, Bundle params) {
        synchronized (posts) {
            String id = "100" + Math.abs(session.accessToken.hashCode()) + "_" + (posts.size() + 1);
            try {
                posts.put(id, new JSONObject().put("id", id)
                        .put("from", new JSONObject().put("name", "Facebook user").put("id", "100" + Math.abs(session.accessToken.hashCode())))
                        .put("message", params.getString("message")));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return id;
        }
    }

    String answer(String graphPath, Bundle params, String method) {
        if (session.accessToken == null) {
            return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
        }
        if (method.equals("POST") && graphPath.endsWith("/feed")) {
            return "{\"id\":\"" + addPost(session, params) + "\"}";
        }
        synchronized (posts) {
            JSONObject post = posts.get(graphPath);
            if (post == null) {
                return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported get request.\"}}";
            }
            return post.toString();
        }
    }

    interface AuthCallback {
        void onSuccess(Bundle values);

        void onFacebookError(FacebookException error);

        void onError(FacebookError error);

        void onCancel();
    }
}
