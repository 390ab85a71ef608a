package app.reader;

/**
 * Puts the thumbnails back on every page except the current one, releases the
 * current page's drawing cache, dismisses the task's progress dialog and then
 * hands control back to the task.
 */
final class GridCleanupRunnable implements Runnable {

    private CaptureThread owner;

    GridCleanupRunnable(CaptureThread creator) {
        this.owner = creator;
    }

    @Override
    public final void run() {
        ReaderPager pager = this.owner.runner.task.page;
        int size = pager.getChildCount();
        for (int i = 0; i < size; ++i) {
            if (((ReaderImageView) pager.getChildAt(i)).position != pager.currentItem) {
                ReaderImageView img = (ReaderImageView) pager.getChildAt(i);
                img.setImageBitmap(img.thumb);
                img.bigPageMode = false;
            }
        }
        ReaderImageView view = pager.getCurrentPage();
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        if (this.owner.runner.task.progressDialog != null &&
                this.owner.runner.task.progressDialog.isShowing()) {
            this.owner.runner.task.progressDialog.dismiss();
        }
        this.owner.runner.task.progressDialog = null;
        ShareTask.dispatchShare(this.owner.runner.task);
    }
}
