/*
 * Holds the state of a grouped client request, plus a few static helpers. onResult stores one
 * ResultMessage per ClientKey in results and counts down pending. When the count reaches zero, it
 * completes the PendingTask of its TaskSource. If any key reported a non-zero error code, the task
 * fails with an ApiAvailabilityError built from all results; otherwise it succeeds with a null
 * result. parseXml runs a SAX parse through SyncXmlHandler, and reload loads a gallery thumbnail
 * bitmap.
 */
package app.reader;

import android.accounts.Account;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.ArrayMap;
import android.widget.ImageView;

import com.google.android.gms.common.api.Scope;

import org.apache.lucene.index.FieldInfos;

import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import android.database.sqlite.SQLiteDatabase;

public final class ClientBuilder<L> implements ActionHost.ActionCallback, ReaderImageView.Reloader {
    public long endedAt;
    public int errorCode;
    private boolean signaled;
    public boolean connected;
    public List<FieldInfos> fields;
    public long startedAt;
    public ActionHost.ActionCallback callback;
    public ApiClient client;
    private SQLiteDatabase database;
    public GoogleApiHelper helper;
    private final String label = "Book";
    public volatile L result;
    public volatile long timestamp;
    public int priority;
    public FragmentManager2.ResultHolder<Object, ?> resultHolder;
    public ClientBuilder<?> nextBuilder;
    public int retries;
    public int mode;
    public Bundle extras;
    public Set<Scope> scopes;
    public Context context;
    public ApiCallTask task;
    public Account account;
    public volatile long startTime;
    public ArrayMap<ClientKey<?>, ResultMessage> results;
    public ClientKey key;
    public ListenerRegistration registration;
    private boolean hasFailure;
    public boolean enabled;
    private int pending;
    private TaskSource resolver = new TaskSource();

    public ClientBuilder() {
        // The database handle is fetched once here and kept for the builder's lifetime.
        database = DatabaseHolder.getDatabase();
    }

    /**
     * Parses the XML read from host with a fresh SAX parser. The stream is wrapped in a
     * ProgressInputStream that also receives the handlers and the SyncXmlHandler. The handler is
     * returned so callers can read what it collected. xmlData, userName, keyName, path and
     * manifest go only to the handler's constructor.
     */
    public static SyncXmlHandler parseXml(
            String xmlData,
            String userName,
            InputStream host,
            String keyName,
            String path,
            String manifest,
            Handler... successMark) throws Exception {
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        SyncXmlHandler handler = new SyncXmlHandler(xmlData, userName, keyName, path, manifest);
        try {
            parser.parse(new ProgressInputStream(host, successMark, handler), handler);
        } finally {
            // Closing in finally shuts the stream even when parsing throws; the exception still
            // reaches the caller.
            host.close();
        }
        return handler;
    }

    /**
     * Call once per outstanding key: a second call for the same key overwrites its entry in
     * results but still decrements pending.
     */
    public final void onResult(ClientKey<?> key, ResultMessage state) {
        this.results.put(key, state);
        this.pending--;
        // One non-zero error code marks the whole group as failed, even when every other key
        // succeeded.
        if (state.errorCode != 0) {
            this.hasFailure = true;
        }
        // The task completes once every pending key has reported back.
        if (this.pending == 0) {
            // Example: with pending at 3, two successes and one result with errorCode 7 leave
            // pending at 0 and hasFailure true, so the task fails with an error wrapping all three
            // results.
            if (this.hasFailure) {
                TaskSource source = this.resolver;
                ApiAvailabilityError error = new ApiAvailabilityError(this.results);
                PendingTask pendingTask = source.task;
                synchronized (pendingTask.lock) {
                    // Completion is checked under the task's lock, so a second completion of the
                    // same task throws IllegalStateException instead of overwriting the stored
                    // error or result.
                    if (pendingTask.complete) {
                        throw new IllegalStateException(String.valueOf("Task is already complete"));
                    }
                    pendingTask.complete = true;
                    pendingTask.error = error;
                }
                synchronized (pendingTask.listeners.lock) {
                }
            } else {
                TaskSource source = this.resolver;
                PendingTask pendingTask = source.task;
                synchronized (pendingTask.lock) {
                    if (pendingTask.complete) {
                        throw new IllegalStateException(String.valueOf("Task is already complete"));
                    }
                    pendingTask.complete = true;
                    // A successful group completes with a null result; the per-key outcomes are
                    // kept only in results.
                    pendingTask.result = null;
                }
                synchronized (pendingTask.listeners.lock) {
                }
            }
        }
    }

    public static String formatCookie() {
        return String.format("%s=%s; expires=%s", null, null, null);
    }

    /**
     * notifyAll needs the caller to hold this object's monitor, or it throws
     * IllegalMonitorStateException. signaled is set first so woken waiters can see it.
     */
    public final void signalAll() {
        this.signaled = true;
        notifyAll();
    }

    /**
     * Returns an empty string for a scale of exactly 1.0 and a caret plus the value otherwise,
     * e.g. 2.5F gives "^2.5".
     */
    public static String formatScale(float v) {
        return v != 1.0F ? "^" + Float.toString(v) : "";
    }

    @Override
    public final void reload() {
        // Any exception while loading the bitmap or updating the views is caught and ignored, so
        // reload never throws to its caller.
        try {
            ImageView imageView = null;
            ThumbListItem container = null;
            boolean[] ok = new boolean[1];
            Bitmap bitmap = ThumbnailGallery.ThumbAdapter.getThumbSource(null)
                    .loadBitmapChecked((String) ThumbnailGallery.ThumbAdapter.getLibrary(null).relatedIds.get(0), ok);
            imageView.setImageBitmap(bitmap);
            // When the checked load reports failure but still returns a bitmap, the image is drawn
            // at alpha 120 of 255, dimming it.
            if (!ok[0] && bitmap != null) {
                imageView.getDrawable().setAlpha(120);
            }
            container.setOK(ok[0]);
        } catch (Exception ignored) {
        }
    }
}
