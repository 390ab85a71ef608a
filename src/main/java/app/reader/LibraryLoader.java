/*
 * Starts the per-kind cloud sync tasks for one book: pen notes, highlights, bookmarks, last pages,
 * watch progress and tags. Each task gets the asset id, prefix, user token, document id and a
 * table name, and its sync() is called. The public methods are synchronized, so only one of them
 * runs at a time on a given loader. isSyncable gates most of them on the prefix and on a signed-in
 * user id. flushPending walks the shared CacheManager and syncs tags for every visible record.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class LibraryLoader {
    private Context context;
    public static LibraryLoader instance;
    private String userId;
    private String vendorName;

    public LibraryLoader( Context context) {
        // No code shown here changes userId after this point, so while it stays "0" isSyncable
        // returns false for every prefix.
        this.vendorName = "NCLReaderHD";
        this.userId = "0";
        this.context = context;
    }

    /**
     * The four tasks are created and their sync() called one after another on the calling thread.
     */
    public final synchronized void syncBookData( String assetId, String prefix, String userToken, String documentId) {
        if (isSyncable(prefix)) {
            new PenNoteSyncTask(assetId, prefix, userToken, documentId, "SAnnotation").sync();
            new PenLightSyncTask(assetId, prefix, userToken, documentId, "SSpline").sync();
            new BookmarkSyncTask(assetId, prefix, userToken, documentId, "SBookmark").sync();
            new BookLastPageSyncTask(assetId, prefix, userToken, documentId, "SLastPage").sync();
        }
    }

    /**
     * Unlike the other sync methods, this one does not check isSyncable.
     */
    public final synchronized void syncWatchProgress( String assetId, String prefix, String userToken, String documentId) {
        new WatchProgressSync( assetId, prefix, userToken, documentId,  "SWatchProgress").sync();
    }

    public final synchronized void syncEpubData( String assetId, String prefix, String userToken, String documentId) {
        if (isSyncable(prefix)) {
            new HighlightSyncTask(assetId, prefix, userToken, documentId, "SEPubHighlight").sync();
            new AnnotationSyncTask(assetId, prefix, userToken, documentId, "SEPubAnnotation").sync();
            new LastPageSyncTask(assetId, prefix, userToken, documentId, "SEPubLastPage").sync();
        }
    }

    public final synchronized void syncTags( String assetId, String prefix) {
        if (isSyncable(prefix)) {
            new BookTagSyncTask(assetId, prefix, "STags").sync();
        }
    }

    /**
     * Asset ids and versions are gathered first into two lists that share indices, and syncTags
     * runs only after the loop. That way no sync work happens while the cache's key set is being
     * iterated. Java monitors are reentrant, so calling the synchronized syncTags from here does
     * not block.
     */
    public final synchronized void flushPending() {
        int i;
        List<String> assetIds = new ArrayList<>();
        List<String> versions = new ArrayList<>();
        if (CacheManager.instance == null) {
            CacheManager.instance = new CacheManager();
        }
        for (String key : CacheManager.instance.entries.keySet()) {
            if (CacheManager.instance == null) {
                CacheManager.instance = new CacheManager();
            }
            BookRecord record = CacheManager.instance.entries.get(key);
            if ( record.visible) {
                if (CacheManager.instance == null) {
                    CacheManager.instance = new CacheManager();
                }
                record = CacheManager.instance.entries.get(key);
                // The lower-cased download URL is used as the asset id, the same form that
                // CacheManager uses in its keys.
                assetIds.add(record.downloadUrl.toLowerCase());
                versions.add(record.version);
            }
        }
        for (i = 0; i < assetIds.size(); i++) {
            // The record's version is passed as the prefix that isSyncable checks.
            syncTags(assetIds.get(i), versions.get(i));
        }
    }

    public final boolean isSyncable( String prefix) {
        // Example: prefix "ntl" returns false; prefix "abc" with userId "42" returns true. A null
        // prefix throws NullPointerException.
        if (!(prefix.equals("ntl") || prefix.equals("ncl-eps") || prefix.equals(this.context.getString(R.string.shared)))) {
            if (!this.userId.equals("0")) {
                return true;
            }
        }
        return false;
    }
}
