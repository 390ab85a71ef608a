/*
 * Fetches a remote XML feed in the background and parses it with SAX into a list of entries. The
 * source is either a BookRecord or an EpubBook, whichever constructor was used. It first refreshes
 * the shared connectivity flag in DeviceInfo and does nothing further when offline. On success,
 * results holds the handler's items; listeners are then told through onComplete on the UI thread.
 */
package app.reader;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class XmlLoadTask extends AsyncTask {
    public ArrayList listeners = new ArrayList();
    public ArrayList results;
    private EpubBook request;
    private BookRecord requestCo;

    @Override
    protected final Object doInBackground(Object[] responseHeaderParser) {
        return parseResponse();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Callback) it.next()).onComplete();
        }
    }

    public XmlLoadTask(EpubBook b) {
        this.request = b;
    }

    public XmlLoadTask(BookRecord b) {
        this.requestCo = b;
    }

    private Void parseResponse() {
        DeviceInfo connection = DeviceInfo.getInstance();
        // This check runs the same way as in LibraryLoadTask and updates the same shared flag.
        if (connection.isNetworkConnected()) {
            connection.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            connection.internetAccess = false;
        }
        if (connection.internetAccess) {
            InputStream inStream = null;
            try {
                // The BookRecord path passes its file type and its download URL in lower case; the
                // EpubBook path passes empty strings for both.
                if (this.requestCo != null || this.request == null) {
                    inStream = EbookLoader.openRemote(this.requestCo.detail, this.requestCo.detail.coverPath, this.requestCo.fileType, this.requestCo.downloadUrl.toLowerCase());
                } else {
                    inStream = EbookLoader.openRemote(this.request, this.request.coverPath, "", "");
                }
                SAXParserFactory factory = SAXParserFactory.newInstance();
                SAXParser parser = factory.newSAXParser();
                EntryXmlHandler entryXmlHandler = new EntryXmlHandler();
                parser.parse(inStream, entryXmlHandler);
                // Any exception from opening or parsing is caught, so results may stay null when
                // listeners run.
                this.results = entryXmlHandler.items;
            } catch (Exception e) {
            } finally {
                // The stream is closed whether or not parsing succeeded, and any error from close
                // is caught.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return null;
    }
}
