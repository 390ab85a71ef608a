/*
 * Runnable that selects page 0 in the annotation view when the book's local path equals "left".
 * Otherwise it selects the page before the current one, so current page 5 becomes 4.
 */
package app.reader;

final class PagerAdvanceRunnable implements Runnable {
    private BookActivity activity;

    PagerAdvanceRunnable(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (BookActivity.bookInfoOf(this.activity).getLocalPath().equals("left")) {
            this.activity.annotationView.setPageSelected(0, false);
        } else {
            this.activity.annotationView.setPageSelected(this.activity.annotationView.getCurrentPage() - 1, false);
        }
    }
}
