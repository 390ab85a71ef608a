package app.reader;

import android.os.Handler;
import android.os.HandlerThread;

final class FontRequests {
    final Object lock = new Object();
    HandlerThread thread;
    Handler handler;
    int delayMillis;

    interface FontCallback<T> {
        void onTypefaceLoaded(T typeface);
    }
}
