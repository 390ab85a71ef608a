package app.reader;

final class UploadRunnable implements Runnable {
    private final NoteConfig config;
    private final MetricEvent event;

    UploadRunnable(NoteConfig config, MetricEvent event) {
        this.config = config;
        this.event = event;
    }

    @Override
    public void run() {
        config.gate.onEvent(event);
    }
}
