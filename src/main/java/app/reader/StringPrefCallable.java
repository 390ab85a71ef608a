/*
 * Callable that reads a string preference by key and returns the given default when the key is
 * absent; the default may be null.
 */
package app.reader;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class StringPrefCallable implements Callable {
    private SharedPreferences preferences;
    private String key;
    private String defaultValue;

    StringPrefCallable(SharedPreferences sharedPreferences, String str, String str2) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = str2;
    }

    @Override
    public final Object call() throws Exception {
        return this.preferences.getString(this.key, this.defaultValue);
    }
}
