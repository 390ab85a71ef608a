package app.reader;

import activity.LibraryActivity;

public final class ActivityUpdateCallback implements Callback {
    private LibraryActivity activity;
    private LibraryState libraryModel;

    public ActivityUpdateCallback(LibraryActivity activity, LibraryState libraryModel) {
        this.activity = activity;
        this.libraryModel = libraryModel;
    }

    @Override
    public final void onComplete() {
        // Does nothing unless the library model is ready.
        if (this.libraryModel.ready) {
            LibraryActivity.refresh(this.activity);
        }
    }
}
