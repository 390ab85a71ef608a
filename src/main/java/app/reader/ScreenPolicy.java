package app.reader;

import android.content.Context;

final class ScreenPolicy {
    final Context context;

    ScreenPolicy(Context context) {
        this.context = context;
    }
}
