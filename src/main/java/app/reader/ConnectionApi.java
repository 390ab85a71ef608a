package app.reader;

public final class ConnectionApi {

    public interface ConnectionCallbacks {
        void onSuspended();
    }

    public interface ConnectionFailedListener {
    }
}
