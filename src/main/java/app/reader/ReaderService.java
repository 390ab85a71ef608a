/*
 * Bound service that holds the book objects from the binding intent and three page renderers,
 * which RenderServiceStub replaces and uses. The view size and the dual-page flag set through the
 * stub are stored here for renderer configuration.
 */
package app.reader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReaderService extends Service {
    LibraryBook book;
    EpubBook library;
    BookRecord userLibrary;
    PdfPageRenderer singleRenderer;
    PdfPageRenderer leftRenderer;
    PdfPageRenderer rightRenderer;
    boolean dualPage;
    int viewWidth;
    int viewHeight;
    private final RenderServiceStub binder = new RenderServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        // The intent must carry the "BOOK", "LIBRARY" and "USER_LIBRARY" extras. Every bind
        // rebuilds all three renderers from them, and an intent with no extras makes getExtras
        // return null, so this line throws.
        book = (LibraryBook) intent.getExtras().get("BOOK");
        library = (EpubBook) intent.getExtras().get("LIBRARY");
        userLibrary = (BookRecord) intent.getExtras().get("USER_LIBRARY");
        singleRenderer = new PdfPageRenderer(book, library);
        leftRenderer = new PdfPageRenderer(book, library);
        rightRenderer = new PdfPageRenderer(book, library);

        // PdfPageRenderer gets its context as a field after construction, not through the constructor.
        singleRenderer.context = getApplicationContext();
        leftRenderer.context = getApplicationContext();
        rightRenderer.context = getApplicationContext();

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
