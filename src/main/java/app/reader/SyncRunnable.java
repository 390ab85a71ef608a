package app.reader;

final class SyncRunnable implements Runnable {
    private final PreferenceStore prefs;
    private final NoteConfig config;

    SyncRunnable(PreferenceStore prefs, NoteConfig config) {
        this.prefs = prefs;
        this.config = config;
    }

    @Override
    public void run() {
        SessionEvent event = new SessionEvent();
        event.intervalSeconds = prefs.getIntPreference("apm", "interval");
        event.valid = event.intervalSeconds > 0;
        config.handleSessionEvent(event);
    }
}
