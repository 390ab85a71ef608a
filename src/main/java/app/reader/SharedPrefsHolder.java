/*
 * Lazily creates one process-wide SharedPreferences by running SdkFlagsCallable through
 * ParcelWriter.runOnce under a lock on SharedPreferences.class, then returns the cached instance.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;

public final class SharedPrefsHolder {
	private static SharedPreferences instance = null;

	public static SharedPreferences getSharedPreferences(Context context) throws Exception {
		SharedPreferences sharedPreferences;
		synchronized (SharedPreferences.class) {
			// After the first non-null result, the context argument is ignored. A null result
			// leaves instance empty, so the next call tries again.
			if (instance == null) {
				instance = ParcelWriter.runOnce(new SdkFlagsCallable(context));
			}
			sharedPreferences = instance;
		}
		return sharedPreferences;
	}
}
