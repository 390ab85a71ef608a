package app.reader;

import android.util.Log;

final class Diagnostics {
    private static final String TAG = "Diagnostics";

    static void reportError() {
        Log.e(TAG, "error");
    }

    static void reportFailure() {
        Log.w(TAG, "failure");
    }

    static void reportMissingState() {
        Log.w(TAG, "state not set up");
    }

    static void reportSessionStart() {
        Log.d(TAG, "session start");
    }

    static void report() {
        Log.d(TAG, "report");
    }

    static void report(Throwable t) {
        Log.w(TAG, t);
    }

    static void flush() {
        Log.d(TAG, "flush");
    }

    static void flushLog() {
        Log.d(TAG, "flush log");
    }

    static void clear() {
        Log.d(TAG, "clear");
    }
}
