package app.reader;

final class ViewRefreshRunnable implements Runnable {
    private BookActivity v;

    ViewRefreshRunnable(BookActivity v2) {
        this.v = v2;
    }

    @Override
    public final void run() {
        BookActivity v2 = this.v;
        // A missing pager or current view is skipped silently. Media areas reload before
        // invalidate so the redraw uses them.
        if (v2.pager != null) {
            ReaderImageView f = v2.pager.getCurrentPage();
            if (f != null) {
                if (f.mediaAreaReloader != null) {
                    f.mediaAreaReloader.reload();
                }
                f.invalidate();
            }
        }
    }
}
