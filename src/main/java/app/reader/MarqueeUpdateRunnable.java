/*
 * Runs on the UI thread after each marquee tick, showing the value of the entry at currentIndex
 * and restarting the fade-in.
 */
package app.reader;

final class MarqueeUpdateRunnable implements Runnable {
    private MarqueeTextView.MarqueeTask task;

    MarqueeUpdateRunnable(MarqueeTextView.MarqueeTask task) {
        this.task = task;
    }

    public final void run() {
        // If release or a new list has changed marqueeItems since the tick, this lookup can throw;
        // the catch only prints the trace.
        try {
            task.marqueeView.setText(task.marqueeView.marqueeItems.get(
                    task.marqueeView.currentIndex).value);
            task.marqueeView.clearAnimation();
            task.marqueeView.startAnimation(task.marqueeView.animationSet);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
