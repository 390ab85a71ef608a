package app.reader;

public final class SessionEvent {
    public boolean valid;
    public boolean cached;
    public long intervalSeconds;
}
