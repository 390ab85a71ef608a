package app.reader;

public abstract class EventState {
    public enum EventType {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY
    }

    public interface LifecycleState {
        int DESTROYED = 0;
        int INITIALIZED = 1;
        int CREATED = 2;
        int STARTED = 3;
        int RESUMED = 4;
    }
}
