package app.reader;

final class PageScrollTask implements Runnable {
    private final BookActivity activity;
    private final int page;

    PageScrollTask(BookActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final void run() {
        activity.pager.setOnPageChangeListener(new PageChangeListener(activity.pager));
        activity.pager.goToPage(page);
        activity.pager.loadBitmaps();
    }
}
