package app.reader;

import android.app.PendingIntent;

public final class ResultMessage {
    private final int versionCode;
    public final int errorCode;
    public final PendingIntent resolution;
    public final String message;

    public ResultMessage(int errorCode) {
        this(1, errorCode, null, null);
    }

    public ResultMessage(int errorCode, PendingIntent resolution) {
        this(1, errorCode, resolution, null);
    }

    ResultMessage(int versionCode, int errorCode, PendingIntent resolution, String message) {
        this.versionCode = versionCode;
        this.errorCode = errorCode;
        this.resolution = resolution;
        this.message = message;
    }
}
