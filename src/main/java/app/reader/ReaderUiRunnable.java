package app.reader;

public final class ReaderUiRunnable implements Runnable, PagenationListener {
    final EpubReaderActivity reader;

    public ReaderUiRunnable(EpubReaderActivity reader) {
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The toolbar and progress update is handed to the UI thread.
        this.reader.runOnUiThread(new BookmarkUiUpdater(this));
    }

    @Override
    public final void onPagenationFinished() {
        // Every item now has a page count, so the seek bar can take its maximum.
        run();
    }
}
