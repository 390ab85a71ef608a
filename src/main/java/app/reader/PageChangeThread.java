/*
 * Background thread started for each page selection. When AppConfig.deviceTier is below 2, it
 * waits 250 ms unless a programmatic jump has set reader.scrolling, and then clears that flag. On
 * any tier it hands the selection to PageSelectRunnable on the activity's UI thread.
 */
package app.reader;

final class PageChangeThread extends Thread {
    final int position;
    final PageChangeListener listener;

    PageChangeThread(final PageChangeListener listener, final int position) {
        super();
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final void run() {
        if (AppConfig.deviceTier < 2) {
            if (!listener.reader.scrolling) {
                try {
                    sleep(250L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            listener.reader.scrolling = false;
        }
        listener.reader.activity.runOnUiThread(new PageSelectRunnable(this));
    }
}
