package app.reader;

/**
 * Carries one DownloadRequest to the panel. BookActionPanel.onTaskUpdate posts it with runOnUiThread,
 * because it touches views.
 */
final class BookUpdateRunnable implements Runnable
{

  // implements Runnable

  @Override
  public final void run()
  {
    // The alert flag is cleared before the new book is applied.
    this.panel.setNeedToShowNewFileAlertDialog( false );
    this.panel.setBook( this.update.book );
  }



  // private

  private DownloadRequest update;
  private BookActionPanel panel;



  // constructor

  BookUpdateRunnable(BookActionPanel panel, DownloadRequest update)
  {
    this.panel = panel;
    this.update = update;
  }

}
