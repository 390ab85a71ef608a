/*
 * Callback that, on completion, starts a DelayThread, which dismisses the handler's loading
 * indicator six seconds later.
 */
package app.reader;

public final class DelayedFinisher implements Callback {
    BookActionHandler activity;

    DelayedFinisher(BookActionHandler activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onComplete() {
        // Returns at once; the wait runs on the new thread.
        new DelayThread(this).start();
    }

    public DelayedFinisher() {
    }
}
