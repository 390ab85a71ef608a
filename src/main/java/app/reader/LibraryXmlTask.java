package app.reader;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParserFactory;

import tw.edu.ncl.reader.R;

/**
 * Downloads and SAX-parses a library XML config behind a modal progress dialog.
 */
public final class LibraryXmlTask extends AsyncTask {
    public XmlConfigHandler xmlHandler;
    private BookActionHandler context;
    private String libraryKey;
    private LoginResult callback;
    public boolean success;
    private String destinationPath;
    public ArrayList callbacks = new ArrayList<>();
    private String sourceName;
    private ProgressDialog progressDialog;

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.dialog_message_title);
        this.progressDialog.setMessage(this.context.getString(R.string.download_xml_config));
        // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Iterator it = this.callbacks.iterator();
        while (it.hasNext()) {
            ((Callback) it.next()).onComplete();
        }
        // Callbacks run before the dismiss, so they still see the dialog showing.
        this.progressDialog.dismiss();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadLibraryXml();
    }

    public LibraryXmlTask(String libraryKey, String sourceName, String destinationPath, BookActionHandler activity, LoginResult loginResult) {
        this.libraryKey = libraryKey;
        this.sourceName = sourceName;
        this.destinationPath = destinationPath;
        this.progressDialog = new ProgressDialog(activity);
        this.callback = loginResult;
        this.context = activity;
    }

    private Void loadLibraryXml() {
        this.xmlHandler = new XmlConfigHandler();
        // Creates the shared index on first use, so the entries lookup never dereferences a null
        // instance.
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        BookRecord bookRecord = CacheManager.instance.entries.get(this.libraryKey);
        // Reset before the try so any exception, which is swallowed, leaves success false; it
        // becomes true only if the handler's boolValue is set after a full parse.
        this.success = false;
        try {
            InputStream openPage = EbookLoader.openPage(bookRecord, this.sourceName, this.destinationPath, this.callback);
            try {
                SAXParserFactory.newInstance().newSAXParser().parse(openPage, this.xmlHandler);
            } finally {
                openPage.close();
            }
            this.success = this.xmlHandler.boolValue;
        } catch (Exception e) {
        }
        return null;
    }
}
