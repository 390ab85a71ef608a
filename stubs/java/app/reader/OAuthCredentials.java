// Stand-in for jplurk-oauth's client (com.google.jplurk_oauth.skeleton.PlurkOAuth). Nothing is sent
// to Plurk: sendRequest answers the two Timeline calls the app makes from a timeline kept here.
package app.reader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class OAuthCredentials {
    static final ArrayList<JSONObject> timeline = new ArrayList<JSONObject>();
    private static final HttpMethodMap VERB_MAP = new HttpMethodMap();

    OAuthService service;
    OAuthToken token;

    public OAuthCredentials(String apiKey, String apiSecret, String tokenKey, String tokenSecret) {
        service = new OAuthService(new PlurkOAuthProvider(), apiKey);
        token = new OAuthToken(tokenKey, tokenSecret);
    }

    public PlurkApi getApi(Class<PlurkApi> api) {
        return new PlurkApi(this);
    }

    public String sendRequest(String url, ApiParams args, HttpVerb method) throws RequestException, JSONException {
        if (VERB_MAP.get(method) == null) {
            throw new RequestException("unsupported method " + method);
        }
        if (token == null || token.token.length() == 0) {
            throw new RequestException("40106:invalid access token");
        }
        long userId = Math.abs((long) token.token.hashCode());
        if (url.endsWith("/Timeline/plurkAdd")) {
            JSONObject plurk = new JSONObject();
            synchronized (timeline) {
                plurk.put("plurk_id", timeline.size() + 1);
                plurk.put("user_id", userId);
                plurk.put("qualifier", args.get("qualifier"));
                plurk.put("content", args.get("content"));
                timeline.add(plurk);
            }
            return plurk.toString();
        }
        if (url.endsWith("/Timeline/getPlurk")) {
            JSONObject plurk = timeline.get(Integer.parseInt(args.get("plurk_id")) - 1);
            JSONObject user = new JSONObject().put("nick_name", "plurker" + plurk.getLong("user_id"));
            return new JSONObject().put("plurk", plurk)
                    .put("plurk_users", new JSONObject().put(String.valueOf(plurk.getLong("user_id")), user)).toString();
        }
        throw new RequestException("404:" + url);
    }
}
