/*
 * Resyncs a BookActivity after a page change: clears the pager's pages, marks the page in the
 * annotation view, then updates the bookmark button and bookmark state.
 */
package app.reader;

import app.reader.Layouts.Orientation;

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
        host.pager.clearPages();
        // A local path of "left" offsets position by defaultIndex; otherwise the index is
        // mirrored, so with 10 related ids position 2 becomes 7.
        if (host.bookInfo.getLocalPath().equals("left")) {
            host.annotationView.setPageSelected(position - BookActivity.defaultIndex(), true);
        } else {
            host.annotationView.setPageSelected(host.bookInfo.relatedIds.size() - position - 1, true);
        }
        // In double-page landscape, both bookmark calls use findAdjacentPage on the current pager
        // item, with the adapter read fresh for each call.
        if (layout == Orientation.LANDSCAPE_DOUBLE) {
            BookPagerAdapter adapter = (BookPagerAdapter) host.pager.adapter;
            host.updateBookmarkButton(BookPagerAdapter.findAdjacentPage(adapter.book, host.pager.currentItem,
                    BookActivity.ascending, adapter.doublePage));
            BookPagerAdapter nextAdapter = (BookPagerAdapter) host.pager.adapter;
            host.setBookmarkState(BookPagerAdapter.findAdjacentPage(nextAdapter.book, host.pager.currentItem,
                    BookActivity.ascending, nextAdapter.doublePage));
        } else {
            host.updateBookmarkButton(position);
            host.setBookmarkState(position);
        }
    }
}
