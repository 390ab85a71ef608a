package app.reader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Bound service holding the book, library and three cover loaders. RenderServiceStub reads and
 * replaces these fields.
 */
public class ReaderService extends Service {
    Book book;
    Library library;
    BookRecord userLibrary;
    CoverLoader singleRenderer;
    CoverLoader leftRenderer;
    CoverLoader rightRenderer;
    boolean dualPage;
    int viewWidth;
    int viewHeight;
    private final RenderServiceStub binder = new RenderServiceStub(this);

    @Override
    public IBinder onBind(Intent intent) {
        // The bind intent must carry BOOK, LIBRARY and USER_LIBRARY extras. Every bind rebuilds
        // all three loaders from the first two.
        book = (Book) intent.getExtras().get("BOOK");
        library = (Library) intent.getExtras().get("LIBRARY");
        userLibrary = (BookRecord) intent.getExtras().get("USER_LIBRARY");
        singleRenderer = new CoverLoader(book, library);
        leftRenderer = new CoverLoader(book, library);
        rightRenderer = new CoverLoader(book, library);

        // CoverLoader gets its context as a field after construction, not through the constructor.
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
