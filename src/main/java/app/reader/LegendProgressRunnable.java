/*
 * Holds a float progress value and a legend view so the value can be applied later on whichever
 * thread runs it.
 */
package app.reader;

final class LegendProgressRunnable implements Runnable {
    private Float value;
    private ProgressLegendView target;

    LegendProgressRunnable( ProgressLegendView target, Float value) {
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // intValue truncates toward zero, so 42.9 becomes 42.
        this.target.setProgress(this.value.intValue());
    }
}
