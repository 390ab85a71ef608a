package app.reader;

final class ScrollViewRunnable implements Runnable {
    private ScrollDelayThread thread;

    ScrollViewRunnable(ScrollDelayThread thread) {
        this.thread = thread;
    }

    @Override
    public final void run() {
        this.thread.scrollView.scrollTo(0, 0);
    }
}
