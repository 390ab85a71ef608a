package app.reader;

import android.content.Context;

public final class SessionTracker {
    final Context context;
    final String appKey;

    SessionTracker(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }
}
