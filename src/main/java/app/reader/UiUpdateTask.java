/*
 * Runnable that re-binds a BookActionBar to the book carried by a download event.
 */
package app.reader;

final class UiUpdateTask implements Runnable {

    private BookActionBar owner;
    private DownloadRequest event;

    UiUpdateTask(BookActionBar owner, DownloadRequest event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public final void run() {
        owner.setBook(event.book);
    }

}
