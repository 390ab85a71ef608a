package app.reader;

final class CloseMenuStep implements Runnable {
    final SwipeMenuLayout layout;

    CloseMenuStep(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.requestLayout();
    }
}
