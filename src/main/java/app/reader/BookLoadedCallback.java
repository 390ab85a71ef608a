/*
 * Runs when a book load finishes: resets the cabinet's state and busy flag, then shows the book
 * freshly read from a RecordStore by its title. A ReadingSession is built and added to the cabinet
 * only when the download options are marked finished.
 */
package app.reader;

public final class BookLoadedCallback implements Callback {
  BookLoadedCallback(AbstractCabinet reader, LibraryBook book, BookDownloadStartTask options) {
    this.reader = reader;
    this.book = book;
    this.options = options;
  }
  
  private LibraryBook book;
  
  private AbstractCabinet reader;
  
  private BookDownloadStartTask options;
  
  public final void onComplete() {
    this.reader.clearState();
    this.reader.setBusy(false);
    this.reader.getResultsView().setBook(new RecordStore().getBook(this.book.title));
    if(this.options.finished) {
      // Arguments map by position: userId becomes bookId, serverKey sessionId, downloadUrl
      // format, vendorId pageId.
      ReadingSession session = new ReadingSession(this.book.userId, this.book.serverKey, this.options.downloadUrl, this.book.vendorId, "1");
      this.reader.addSession(session);
    }
  }

  public BookLoadedCallback() {
  }
}
