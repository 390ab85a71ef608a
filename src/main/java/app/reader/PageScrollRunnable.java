package app.reader;

final class PageScrollRunnable implements Runnable {
    private BookActivity host;
    private int position;
    private Orientation layout;

    PageScrollRunnable(BookActivity host, int position, Orientation layout) {
        this.host = host;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void run() {
        host.pager.clear();
        if (host.book.getRootDir().equals("left")) {
            host.annotationView.scrollToPage(position - BookActivity.pageOffset, true);
        } else {
            host.annotationView.scrollToPage(host.book.resourceHrefs.size() - position - 1, true);
        }
        if (layout == Orientation.LANDSCAPE_DOUBLE) {
            PageAdapter adapter = (PageAdapter) host.pager.adapter;
            host.updateBookmarkButton(PageAdapter.findAdjacentPage(adapter.pages, host.pager.currentItem,
                    BookActivity.ascending, adapter.spreads));
            PageAdapter nextAdapter = (PageAdapter) host.pager.adapter;
            host.setBookmarkState(PageAdapter.findAdjacentPage(nextAdapter.pages, host.pager.currentItem,
                    BookActivity.ascending, nextAdapter.spreads));
        } else {
            host.updateBookmarkButton(position);
            host.setBookmarkState(position);
        }
    }
}
