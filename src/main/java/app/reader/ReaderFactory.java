package app.reader;

import activity.LibraryActivity;

public final class ReaderFactory implements Callback {
    private LibraryActivity activity;
    private LibraryModel bookRepository;

    public ReaderFactory(LibraryActivity activity, LibraryModel bookRepository) {
        this.activity = activity;
        this.bookRepository = bookRepository;
    }

    @Override
    public final void onComplete() {
        // The alert is shown only if the repository has not loaded.
        if (!this.bookRepository.loaded) {
            new LibraryAlert(this.activity).show();
        }
    }

    public ReaderFactory() {
    }

    public static NetworkConfig createReader(int readerType) {
        // readerType is 1-based; 0 or a value past the mapping throws. A mapped value of 1 gives
        // HttpFetcher, anything else SignedHttpFetcher.
        switch (ReaderTypeMapping.cases[readerType - 1]) {
            case 1:
                return new HttpFetcher();
            default:
                return new SignedHttpFetcher();
        }
    }
}
