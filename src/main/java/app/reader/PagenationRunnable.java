/*
 * Runs on the UI thread to load the spine item at the view's current page index, printing any
 * exception.
 */
package app.reader;

final class PagenationRunnable implements Runnable {
  private PagenationView2 view;

  PagenationRunnable(PagenationView2 pagenationView) {
    this.view = pagenationView;
  }

  @Override
  public final void run() {
    try {
      view.getPageIndex();
      this.view.loadCurrentPage();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }
}
