/*
 * Process-wide singleton holding page bitmaps for a few integer keys, with per-key trace lists,
 * thumbnail lists and sprite states. The keys vector records which keys hold bitmaps.
 * evictFarthest drops the key farthest from currentIndex once the cache is full. The other removal
 * methods drop keys by value. Once clearAll has nulled the bitmap map, getInstance rebuilds the
 * maps.
 */
package core;

import android.graphics.Bitmap;

import app.reader.PageThumbnail;
import app.reader.PolylineTrace;
import app.reader.SpriteState;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class PageBitmapCache {
    /**
     * Serves both as the bitmap map's initial size and as the key count at which evictFarthest
     * removes one entry.
     */
    public int capacity = 3;
    public int currentIndex;

    public HashMap<Integer, SpriteState> spriteStatesByKey;
    public HashMap<Integer, List<PolylineTrace>> tracesByKey;
    public HashMap<Integer, List<PageThumbnail>> thumbnailsByKey;
    public Vector<Integer> keys;
    private boolean initialized = false;
    private HashMap<Integer, Bitmap> bitmaps;
    private static final PageBitmapCache instance = new PageBitmapCache();

    private PageBitmapCache() {
        keys = new Vector<Integer>();
        bitmaps = new HashMap<Integer, Bitmap>(capacity);
        tracesByKey = new HashMap<Integer, List<PolylineTrace>>();
        thumbnailsByKey = new HashMap<Integer, List<PageThumbnail>>();
        spriteStatesByKey = new HashMap<Integer, SpriteState>();
    }

    public static PageBitmapCache getInstance() {
        // bitmaps is null only after clearAll, so the four maps are recreated here. keys is not
        // recreated because clearAll empties it without nulling it.
        if (instance.bitmaps == null) {
            instance.bitmaps = new HashMap<Integer, Bitmap>(instance.capacity);
            instance.tracesByKey = new HashMap<Integer, List<PolylineTrace>>();
            instance.thumbnailsByKey = new HashMap<Integer, List<PageThumbnail>>();
            instance.spriteStatesByKey = new HashMap<Integer, SpriteState>();
        }
        return instance;
    }

    public final synchronized void evictFarthest() {
        // Each call removes at most one key, so the cache stays at capacity only if this runs
        // before every insert.
        if (keys.size() >= capacity) {
            int farthestValue = 0;
            int farthestIndex = 0;

            // Example: with currentIndex 5 and keys [4, 7, 2] the distances are 1, 2 and 3, so key
            // 2 at index 2 is removed. The strict comparison keeps the first of equal distances.
            // If every distance is 0, index 0 is removed.
            for (int i = 0; i < keys.size(); i++) {
                if (farthestValue < Math.abs(currentIndex - keys.get(i))) {
                    farthestValue = Math.abs(currentIndex - keys.get(i));
                    farthestIndex = i;
                }
            }

            // Vector.remove(int) removes by position and returns the Integer, which is unboxed to
            // clear the key from the maps.
            int removedKey = keys.remove(farthestIndex);
            bitmaps.remove(removedKey);
            tracesByKey.remove(removedKey);
            thumbnailsByKey.remove(removedKey);
        }
    }

    public final synchronized void removeAllExcept(int i) {
        if (keys.size() <= 0) return;

        int removeIndex = 0;
        // Keys are gathered first and removed afterwards, so the vector is not shrunk while it is
        // walked by index.
        int[] keysToRemove = new int[keys.size()];

        for (int k = 0; k < keys.size(); k++) {
            int key = keys.get(k);
            if (key != i) {
                keysToRemove[removeIndex++] = key;
            }
        }

        for (int l = 0; l < removeIndex; l++) {
            bitmaps.remove(keysToRemove[l]);
            // Wrapping in Integer selects remove(Object), which removes by value. remove(int)
            // would treat the key as a position.
            keys.remove(new Integer(keysToRemove[l]));
        }
    }

    public final synchronized void remove(int i) {
        bitmaps.remove(i);
        keys.remove(new Integer(i));
    }

    public final synchronized Bitmap getBitmap(int pageIndex) {
        return bitmaps.get(pageIndex);
    }

    public final void clearAll() {
        bitmaps.clear();
        keys.clear();
        // After clear, the map is set to null, and the next getInstance call rebuilds it.
        bitmaps = null;
        tracesByKey.clear();
        thumbnailsByKey.clear();
    }
}
