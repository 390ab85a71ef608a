package app.reader;

final class OpenLeftMenuStep implements Runnable {
    final SwipeMenuLayout layout;

    OpenLeftMenuStep(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.requestLayout();
    }
}
