/*
 * Acts on the page views according to the bookmark button tag that BookmarkUiUpdater sets. With
 * tag "1" it syncs annotations on the second view, and on the first too in double-page mode.
 * Otherwise it calls callRandomRange on the second view if ready, else on the first if ready.
 */
package app.reader;

final class ToolbarStateRunnable implements Runnable {
    private EpubReaderActivity reader;

    ToolbarStateRunnable(EpubReaderActivity reader) {
        this.reader = reader;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if ("1".equals((String) this.reader.mediaButton.getTag())) {
            if (this.reader.doublePage) {
                EpubReaderActivity.getFirstPageView(this.reader).syncAnnotations();
            }
            EpubReaderActivity.getSecondPageView(this.reader).syncAnnotations();
        } else if (EpubReaderActivity.getSecondPageView(this.reader).isPageReady()) {
            EpubReaderActivity.getSecondPageView(this.reader).callRandomRange();
        } else if (EpubReaderActivity.getFirstPageView(this.reader).isPageReady()) {
            EpubReaderActivity.getFirstPageView(this.reader).callRandomRange();
        }
    }
}
