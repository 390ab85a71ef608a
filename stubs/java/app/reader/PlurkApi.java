// Stand-in for jplurk-oauth's Timeline module (com.google.jplurk_oauth.module.Timeline): builds the
// requests through the app's HttpRequest.
package app.reader;

import org.json.JSONObject;

public final class PlurkApi {
    private final OAuthCredentials credentials;

    PlurkApi(OAuthCredentials credentials) {
        this.credentials = credentials;
    }

    public JSONObject plurkAdd(String content, ShareType qualifier) throws RequestException {
        HttpRequest request = new HttpRequest(credentials, "https://www.plurk.com/APP/Timeline/plurkAdd");
        request.args = new ApiParams().add("content", content).add("qualifier", qualifier.toString());
        request.method = HttpVerb.POST;
        return request.execute();
    }

    public JSONObject getPlurk(long plurkId) throws RequestException {
        HttpRequest request = new HttpRequest(credentials, "https://www.plurk.com/APP/Timeline/getPlurk");
        request.args = new ApiParams().add("plurk_id", String.valueOf(plurkId));
        request.method = HttpVerb.GET;
        return request.execute();
    }
}
