/*
 * Checks a book's license against content reached through the network and records the expiry date
 * when the check passes. The background step first probes internet access. If access is found, it
 * pauses all downloads and waits for them to finish, then parses the license XML returned for the
 * book through a SAX handler. After that it restarts the download workers. The UI step shows a
 * connectivity error if needed, then either a success dialog or the parsed message, and finally
 * runs each listener as an Action.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class LicenseCheckTask extends AsyncTask {

    private LibraryBook book;
    /**
     * Becomes true only when the parsed result is "true", an expiry date was present and parsed,
     * and the date was stored.
     */
    public boolean validated = false;
    /**
     * Shown in the failure dialog; it is replaced by the text of the message element once parsing
     * reaches it.
     */
    private String message = "";
    private String result = "false";
    private String expireDate;
    private Context context;
    /**
     * This mirrors the internet-access probe, not the license outcome; when it is false, no
     * license check is attempted.
     */
    private boolean licensed;
    private ProgressDialog progressDialog;
    public ArrayList listeners;

    public LicenseCheckTask(LibraryBook bk, LibraryActivity activity) {
        context = activity;
        book = bk;
        progressDialog = new ProgressDialog(activity);
        listeners = new ArrayList();
    }

    @Override
    protected final void onPreExecute() {
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setTitle(R.string.title_loading);
        this.progressDialog.setMessage(
                this.context.getResources().getString(R.string.msg_wait));
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return checkLicense();
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        // This runs once, triggered by publishProgress after connectivity is confirmed, and
        // replaces the wait text.
        progressDialog.setMessage(context.getString(R.string.msg_processing));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // When offline, this error dialog appears and then, because validated is still false, the
        // message dialog below appears as well.
        if (!this.licensed) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.title_error)
                    .setMessage(R.string.payment_unavailable)
                    .setPositiveButton(R.string.ok, null).show();
        }
        this.progressDialog.dismiss();
        progressDialog = null;
        if (this.validated) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.purchase_succeeded)
                    .setMessage(R.string.service_unlocked_successfully)
                    .setPositiveButton(R.string.ok, null).show();
        } else {
            new AlertDialog.Builder(context).setMessage(this.message)
                    .setPositiveButton(R.string.ok, null).show();
        }
        // The list is raw, and every element is cast to Action; any other element type throws
        // ClassCastException here.
        for (Iterator iterator = this.listeners.iterator(); iterator.hasNext();)
            ((Action) iterator.next()).execute();
    }

    private Void checkLicense() {
        DeviceInfo checker = DeviceInfo.getInstance();
        // The slower internet probe runs only when a network connection is reported.
        if (checker.isNetworkConnected()) {
            checker.internetAccess = DeviceInfo.checkInternetAccess();
        } else {
            checker.internetAccess = false;
        }
        this.licensed = checker.internetAccess;
        if (this.licensed) {
            publishProgress();
            DownloadManager.getInstance().running = false;
            // The shared page bitmap cache capacity is set to 3 while downloads are stopped.
            core.PageBitmapCache.getInstance().capacity = 3;
            DownloadManager.getInstance().interruptAll();
            // This polls every 500 ms with no timeout, so the background thread waits as long as
            // any download is still running. An interrupt is only printed, and the loop goes on.
            while (!DownloadManager.getInstance().allFinished()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                if (CacheManager.instance == null)
                    CacheManager.instance = new CacheManager();
                CacheManager index = CacheManager.instance;
                // The cache key joins vendorId and userId with no separator; for example, "v1" and
                // "7" give "v17".
                String query = this.book.vendorId + this.book.userId;
                InputStream stream = EbookLoader.openBookStream(
                        index.entries.get(query), this.book);
                SAXParserFactory factory = SAXParserFactory.newInstance();
                try {
                    // External entities are turned off where the parser allows it. If the parser
                    // rejects a feature, the exception is swallowed and parsing goes ahead.
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception ignored) {
                    // the platform parser does not support turning these off
                }
                SAXParser parser = factory.newSAXParser();
                LicenseXmlHandler handler = new LicenseXmlHandler();
                parser.parse(stream, handler);
                this.result = handler.result;
                this.message = handler.message;
                this.expireDate = handler.expireDate;
                stream.close();
                if (this.result != null && this.result.equals("true") &&
                        this.expireDate != null) {
                    // The expiry text must match yyyy/MM/dd. Any other text throws ParseException,
                    // which the catch below absorbs, leaving validated false.
                    DateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                    RecordStore odb = new RecordStore();
                    odb.updateDate(this.book, df.parse(this.expireDate));
                    this.validated = true;
                }
            } catch (Exception e1) {
                // a failed check keeps the default result and message
            }
            // The catch sits inside this block, so download workers restart even when fetching or
            // parsing fails.
            DownloadManager.getInstance().startWorkers();
        }
        return null;
    }

    /**
     * Keeps the text of the last element named result, message or expireDate; a later element with
     * the same name overwrites an earlier one.
     */
    final class LicenseXmlHandler extends DefaultHandler {
        String result;
        String message;
        String expireDate;
        private StringBuilder text;

        @Override
        public final void startDocument() throws SAXException {
        }

        @Override
        public final void startElement(String uri, String localName, String qName,
                                       Attributes attributes) throws SAXException {
            // The buffer is reset at every element start. For a nested element, the parent's end
            // therefore sees only the text that follows its last child's start.
            this.text = new StringBuilder();
        }

        @Override
        public final void characters(char[] ch, int start, int length) {
            this.text.append(ch, start, length);
        }

        @Override
        public final void endElement(String uri, String localName, String qName)
                throws SAXException {
            String data = this.text.toString();
            if ("result".equals(localName)) {
                this.result = data;
            } else if ("message".equals(localName)) {
                this.message = data;
            } else if ("expireDate".equals(localName)) {
                this.expireDate = data;
            }
        }
    }
}
