/*
 * Waits half a second off the UI thread, then posts a ScrollViewRunnable to the activity's UI
 * thread; the runnable reaches the scroll view through this thread's package-visible field.
 */
package app.reader;

import android.widget.ScrollView;

final class ScrollDelayThread extends Thread {
    private NcxReaderActivity activity;
    final ScrollView scrollView;

    ScrollDelayThread(NcxReaderActivity activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        try {
            sleep(500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        this.activity.runOnUiThread(new ScrollViewRunnable(this));
    }
}
