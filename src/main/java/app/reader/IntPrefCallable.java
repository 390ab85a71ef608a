package app.reader;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class IntPrefCallable implements Callable {
    private SharedPreferences preferences;
    private String key;
    private Integer defaultValue;

    IntPrefCallable(SharedPreferences sharedPreferences, String str, Integer i) {
        this.preferences = sharedPreferences;
        this.key = str;
        this.defaultValue = i;
    }

    @Override
    public final Object call() throws Exception {
        return this.preferences.getInt(this.key, this.defaultValue.intValue());
    }
}
