package app.reader;

/**
 * Handles the completion of a load.
 * On success: sends message 1 and applies the loaded book.
 * On failure: dismisses the progress dialog and sends message 2.
 */
final class LoadCompleteHandler implements Action {
    private CategoryCallback owner;
    private LoadResult pageResult;
    private EpubBook callback;

    LoadCompleteHandler(CategoryCallback category, LoadResult loadResult, EpubBook callbackRef) {
        owner = category;
        pageResult = loadResult;
        callback = callbackRef;
    }

    @Override
    public final void execute() {
        if (pageResult.success) {
            owner.handler.sendEmptyMessage(1);

            if (1 == owner.loadMode || owner.isSearchResult) {
                owner.isSearchResult = false;
                owner.startLibraryLoad(callback);
            } else {
                owner.loadForward(callback);
            }
        } else {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            owner.handler.sendEmptyMessage(2);
        }
    }
}
