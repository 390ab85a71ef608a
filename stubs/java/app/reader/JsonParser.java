// Stand-in for the legacy Facebook Android SDK's Util.parseJson and Util.parseUrl.
package app.reader;

import android.os.Bundle;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParser {
    public static JSONObject parse(String response) throws JSONException, FacebookException {
        if (response.equals("false")) {
            throw new FacebookException("request failed");
        }
        if (response.equals("true")) {
            response = "{value : true}";
        }
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new FacebookException(error.getString("message"), error.getString("type"), 0);
        }
        return json;
    }

    public static Bundle parseUrlParams(String url) {
        Bundle values = new Bundle();
        int start = url.indexOf('?');
        if (start < 0) {
            start = url.indexOf('#');
        }
        if (start < 0) {
            return values;
        }
        for (String pair : url.substring(start + 1).split("[&#]")) {
            String[] parts = pair.split("=");
            if (parts.length == 2) {
                values.putString(URLDecoder.decode(parts[0]), URLDecoder.decode(parts[1]));
            }
        }
        return values;
    }
}
