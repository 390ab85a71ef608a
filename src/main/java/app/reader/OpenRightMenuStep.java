package app.reader;

final class OpenRightMenuStep implements Runnable {
    final SwipeMenuLayout layout;

    OpenRightMenuStep(SwipeMenuLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        this.layout.requestLayout();
    }
}
