/*
 * When the reset finishes, it clears the cabinet state, drops the busy flag and shows the book's
 * stored record, looked up by title, in the results view.
 */
package app.reader;

public final class BookResetCallback implements Callback {
  BookResetCallback(AbstractCabinet reader, LibraryBook book) {
    this.reader = reader;
    this.book = book;
  }
  
  private LibraryBook book;
  
  private AbstractCabinet reader;
  
  public final void onComplete() {
    this.reader.clearState();
    this.reader.setBusy(false);
    this.reader.getResultsView().setBook(new RecordStore().getBook(this.book.title));
  }

  public BookResetCallback() {
  }
}
