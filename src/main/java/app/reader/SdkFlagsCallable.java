/*
 * Callable that opens the "google_sdk_flags" SharedPreferences for the context with mode 0, which
 * is Context.MODE_PRIVATE.
 */
package app.reader;

import android.content.Context;

import java.util.concurrent.Callable;

final class SdkFlagsCallable implements Callable {
    private Context context;

    SdkFlagsCallable(Context context) {
        this.context = context;
    }

    @Override
    public final Object call() throws Exception {
        return this.context.getSharedPreferences("google_sdk_flags", 0);
    }
}
