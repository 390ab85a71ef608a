/*
 * Loads one book's feed entry off the UI thread. onPreExecute shows a non-cancelable progress
 * dialog. doInBackground fetches the resource for the stored book config and url and SAX-parses it
 * into result. onPostExecute dismisses the dialog and calls onComplete on each registered
 * listener. Callers then read result and failed; a run never leaves result null, because a
 * placeholder replaces a missing entry.
 */
package app.reader;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import tw.edu.ncl.reader.R;

public final class BookFeedLoadTask extends AsyncTask {
    public LibraryBook result;
    /**
     * Set only when fetching or parsing throws; result still receives the placeholder in that
     * case.
     */
    public boolean failed = false;
    /**
     * Each element is cast to Callback in onPostExecute, so any other type there throws
     * ClassCastException.
     */
    public ArrayList listeners = new ArrayList();
    private EpubBook config;
    private String url;
    private ProgressDialog progressDialog;
    private BookActionHandler activity;

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return parseInBackground();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        this.progressDialog.dismiss();
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Callback) it.next()).onComplete();
        }
    }

    public BookFeedLoadTask(BookActionHandler actionActivity, EpubBook epubBook, String str) {
        this.config = epubBook;
        this.url = str;
        this.progressDialog = new ProgressDialog(actionActivity);
        this.activity = actionActivity;
    }

    @Override
    protected final void onPreExecute() {
        // title and message string resources
        this.progressDialog.setTitle(R.string.progress_please_wait_title);
        this.progressDialog.setMessage(this.activity.getString(R.string.loading_book_info_message));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    private Void parseInBackground() {
        InputStream fetchResource = null;
        try {
            fetchResource = EbookLoader.fetchResource(this.config, this.url);
            SAXParser newSAXParser = SAXParserFactory.newInstance().newSAXParser();
            FeedXmlHandler feedXmlHandler = new FeedXmlHandler();
            InputSource inputSource = new InputSource(fetchResource);
            // Decodes the fetched bytes as UTF-8.
            inputSource.setEncoding("UTF-8");
            newSAXParser.parse(inputSource, feedXmlHandler);
            this.result = feedXmlHandler.item;
            if (this.result != null) {
                // Tags the parsed entry with the config's path; skipped when the handler produced
                // no item.
                this.result.vendorId = this.config.path;
            }
        } catch (Exception e) {
            this.failed = true;
        } finally {
            if (fetchResource != null) {
                try {
                    fetchResource.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Covers both a thrown exception and a feed with no item by building a placeholder with
        // empty strings, priority 10 and rating 2.5.
        if (this.result == null) {
            this.result = new LibraryBook();
            this.result.coverUrl = "";
            this.result.authorName = "";
            this.result.folder = "";
            this.result.priority = 10;
            this.result.rating = 2.5f;
        }
        return null;
    }
}
