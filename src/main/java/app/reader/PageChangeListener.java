/*
 * Reacts to page changes in the pager. Each selection marks a refresh as pending and starts a
 * PageChangeThread for the new index. When scrolling next reports state 0, which is idle, every
 * child page has its zoom reset once and the flag is cleared.
 */
package app.reader;

public final class PageChangeListener implements PagerState.OnPageChangeListener {
    final ReaderPager reader;
    private boolean pendingRefresh;

    public PageChangeListener(final ReaderPager reader) {
        this.reader = reader;
        pendingRefresh = false;
    }

    @Override
    public final void onPageScrolled(final int n, final float v) {
    }

    @Override
    public final void onPageSelected(final int index) {
        pendingRefresh = true;
        new PageChangeThread(this, index).start();
    }

    @Override
    public final void onScrollIdle(final int n) {
        if (pendingRefresh && n == 0) {
            pendingRefresh = false;
            for (int i = 0; i < reader.getChildCount(); ++i) {
                ((ReaderImageView) reader.getChildAt(i)).resetZoom();
            }
        }
    }
}
