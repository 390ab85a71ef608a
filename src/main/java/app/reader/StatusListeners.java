package app.reader;

public final class StatusListeners {

    public interface Listener {
    }
}
