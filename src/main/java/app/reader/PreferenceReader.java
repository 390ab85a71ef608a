package app.reader;

import android.content.SharedPreferences;

/**
 * Each getter runs a typed callable through runner and returns the caller's default, which may be
 * null, if the call throws for any reason.
 */
public final class PreferenceReader extends Loaders.LoadTask<String> {

    public static Integer getIntPreference(SharedPreferences sharedPreferences, String key, Integer defaultValue) {
        try {
            return runner.execute(new IntPrefCallable(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            e.getMessage();
            return defaultValue;
        }
    }

    public static Long getLongPreference(SharedPreferences sharedPreferences, String key, Long defaultValue) {
        try {
            return runner.execute(new LongPrefCallable(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            e.getMessage();
            return defaultValue;
        }
    }

    public static String getStringPreference(SharedPreferences sharedPreferences, String key, String defaultValue) {
        try {
            return runner.execute(new StringPrefCallable(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            e.getMessage();
            return defaultValue;
        }
    }

    public static Boolean getBooleanPreference(SharedPreferences sharedPreferences, String key, Boolean defaultValue) {
        try {
            return runner.execute(new BooleanPrefCallable(sharedPreferences, key, defaultValue));
        } catch (Exception e) {
            e.getMessage();
            return defaultValue;
        }
    }
}
