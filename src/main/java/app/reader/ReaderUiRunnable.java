package app.reader;

public final class ReaderUiRunnable implements Runnable {
    final EpubReaderActivity reader;

    public ReaderUiRunnable(EpubReaderActivity reader) {
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The toolbar and progress update is handed to the UI thread.
        this.reader.runOnUiThread(new BookmarkUiUpdater(this));
    }
}
