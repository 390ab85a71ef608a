/*
 * Keeps an in-memory map of book records keyed by the record's detail path joined to its
 * lower-cased download URL, and counts how many distinct keys were added. add and addAll fill the
 * map; findByPrefix, hasOtherActive and findKeyByPrefix scan the keys by prefix or against the key
 * built from the static currentPrefix and currentSuffix. The static helpers work on a shared
 * instance that they create on first use. HashMap iteration order is unspecified, so when several
 * keys match, which one a search returns is arbitrary.
 */
package app.reader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class CacheManager {
    /**
     * Grows only when add inserts a key not yet present, so it matches the number of distinct keys
     * as long as entries is changed only through add.
     */
    public int count;
    public static String currentPrefix;
    public static String currentSuffix;
    public HashMap<String, BookRecord> entries;
    public static CacheManager instance;
    

    public CacheManager() {
        this.entries = new HashMap<>();
        this.count = 0;
    }

    public final void add(BookRecord record) {
        // Records without detail are dropped silently, since the key needs detail.path.
        if (record.detail == null) {
            return;
        }
        String key = record.detail.path + record.downloadUrl.toLowerCase();
        if (!this.entries.containsKey(key)) {
            this.count += 1;
            this.entries.put(key, record);
        } else {
            this.entries.put(key, record);
        }
    }

    public final void addAll(List<BookRecord> records) {
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            add(records.get(i));
        }
    }

    /**
     * Returns the value of a key that starts with prefix, passing over the single key equal to
     * prefix + skipSuffix; returns null when nothing else matches.
     */
    public final BookRecord findByPrefix(String prefix, String skipSuffix) {
        Iterator<String> iterator = this.entries.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals(prefix + skipSuffix)) { } else
            	if (key.indexOf(prefix) == 0) {
            	return this.entries.get(key);
            }
        }
        return null;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    public static boolean hasOtherActive() {
        if (instance == null) {
            instance = new CacheManager();
        }
        // If either static field is null, string concatenation inserts the text "null" into the
        // key.
        String currentKey = currentPrefix + currentSuffix;
        Iterator<String> iter = instance.entries.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            if (!key.equals(currentKey)) {
                if (instance == null) {
                    instance = new CacheManager();
                }
                if (instance.entries.get(key).visible) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns a key that starts with prefix, is not the current key, and whose record is visible
     * with a version equal to prefix; returns null otherwise.
     */
    public static String findKeyByPrefix( String prefix) {
        if (instance == null) {
            instance = new CacheManager();
        }
        String currentKey = currentPrefix + currentSuffix;
        BookRecord record;
        Iterator<String> iter = instance.entries.keySet().iterator();
        String result = null;
        while (iter.hasNext()) {
            result = iter.next();
            if (result.indexOf(prefix) != 0 || result.equals(currentKey)) {
                // Resetting result on each miss makes the method return null when the loop runs
                // out without a break.
                result = null;
                continue;
            }
            if (instance == null) {
                instance = new CacheManager();
            }
            record = instance.entries.get(result);
            if (record != null && record.visible && record.version.equals(prefix)) {
                break;
            }
            result = null;
        }
        return result;
    }
}
