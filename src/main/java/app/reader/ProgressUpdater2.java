package app.reader;

final class ProgressUpdater2 implements Runnable {
    private Float value;
    private ProgressLegendView target;

    ProgressUpdater2( ProgressLegendView target, Float value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        this.target.setProgress(this.value.intValue());
    }
}
