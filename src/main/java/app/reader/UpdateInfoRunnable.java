/*
 * Posted by the pager when an info download finishes, so that the activity reloads its document on
 * the UI thread.
 */
package app.reader;

final class UpdateInfoRunnable implements Runnable {
    private ReaderPager reader;

    UpdateInfoRunnable(ReaderPager ReaderPager) {
        this.reader = ReaderPager;
    }

    @Override
    public final void run() {
        reader.activity.loadDocument();
    }
}
