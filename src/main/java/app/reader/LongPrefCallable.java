/*
 * Callable that reads a long preference by key, falls back to the given default, and returns the
 * value boxed as a Long.
 */
package app.reader;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class LongPrefCallable implements Callable {
    private SharedPreferences preferences;
    private String key;
    private Long defaultValue;

    LongPrefCallable(SharedPreferences sharedPreferences, String str, Long l) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = l;
    }

    @Override
    public final Object call() throws Exception {
        // defaultValue is unboxed here, so a null default throws NullPointerException even when
        // the key exists.
        return this.preferences.getLong(this.key, this.defaultValue.longValue());
    }
}
