/*
 * Parses a book's metadata XML on a background thread with a SAX handler. When the request's
 * subject is "1", it also fetches a second XML response and copies its correctRate and coverRate
 * into the request. doInBackground calls parseResponse, and onPostExecute then runs each
 * registered listener on the UI thread.
 */
package app.reader;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class BookMetadataLoadTask extends AsyncTask {
    /**
     * Each element must be an Action, or the cast in onPostExecute throws; listeners run whether
     * or not loading succeeded.
     */
    public ArrayList listeners;
    private Context context;
    private boolean done = false;
    private EpubBook connection;
    private LibraryBook request;
    private boolean success = false;
    private String url;

    @Override
    protected final Object doInBackground(Object[] responseHeaderParser) {
        return parseResponse();
    }

    @Override
    protected final void onPreExecute() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Action) it.next()).execute();
        }
    }

    public BookMetadataLoadTask(Context c, EpubBook b, LibraryBook m) {
        this.context = c;
        this.listeners = new ArrayList();
        this.url = m.serverKey;
        this.request = m;
        this.connection = b;
    }

    private Void parseResponse() {
        try {
            InputStream inStream = EbookLoader.openMetadata(this.connection, this.url);
            BookXmlHandler bookXmlHandler = new BookXmlHandler(this.request.userId, this.connection.path);
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            try {
                parser.parse(inStream, bookXmlHandler);
                // success takes the handler's changed flag only when the parse finishes without
                // throwing.
                this.success = bookXmlHandler.changed;
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                inStream.close();
            }
            // Any exception before this point leaves done false.
            this.done = true;
            // The second fetch runs only when subject is exactly "1".
            if (this.request.subject != null && "1".equals(this.request.subject)) {
                InputStream inStream2 = EbookLoader.fetchContent(this.connection, this.url, this.request.userId);
                List reqs;
                try {
                    XmlChildMapReader parser2 = new XmlChildMapReader(inStream2);
                    reqs = parser2.readTagMaps("response");
                } finally {
                    inStream2.close();
                }
                // Only the first response map is read; a null or empty list leaves shelf and
                // version unchanged, and a missing key stores null.
                if (reqs != null && reqs.size() > 0) {
                    String correctRate = (String) ((HashMap) reqs.get(0)).get("correctRate");
                    String coverRate = (String) ((HashMap) reqs.get(0)).get("coverRate");
                    this.request.shelf = correctRate;
                    this.request.version = coverRate;
                }
            }
        } catch (Exception e) {
        }
        // Always returns null, so callers learn the outcome only from success, done and the
        // request's fields.
        return null;
    }
}
