// Stand-in for jplurk-oauth's request arguments (com.google.jplurk_oauth.skeleton.Args).
package app.reader;

import java.util.LinkedHashMap;

@SuppressWarnings("serial")
public final class ApiParams extends LinkedHashMap<String, String> {
    public ApiParams add(String key, String value) {
        put(key, value);
        return this;
    }
}
