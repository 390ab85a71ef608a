/*
 * Reads one boolean preference when called and returns the given default if the key is absent; a
 * null default cannot be unboxed and throws NullPointerException.
 */
package app.reader;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

/**
 * Callable task fetching a boolean value from SharedPreferences.
 * 
 */
final class BooleanPrefCallable implements Callable {
	private SharedPreferences preferences;
	private String key;
	private Boolean defaultValue;

	BooleanPrefCallable(SharedPreferences sp, String defKey, Boolean defDefault) {
		preferences = sp;
		key = defKey;
		defaultValue = defDefault;
	}

	@Override
	public Object call() throws Exception {
		return preferences.getBoolean(key, defaultValue);
	}
}
