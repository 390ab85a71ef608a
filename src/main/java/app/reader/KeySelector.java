package app.reader;

import java.util.HashMap;
import java.util.Map;

/**
 * Picks among an item's format counters (format name to count).
 */
public final class KeySelector {
    /** The format with the largest count; the first one met on a tie, "" when there is none. */
    public static String selectKey(Map counts) {
        String best = "";
        int bestCount = Integer.MIN_VALUE;
        for (Object key : counts.keySet()) {
            int count = (Integer) counts.get(key);
            if (count > bestCount) {
                best = (String) key;
                bestCount = count;
            }
        }
        return best;
    }

    /** The counters whose format name contains the node key, or all of them when none does. */
    public static HashMap filterKeys(Map counts, String nodeKey) {
        HashMap selected = new HashMap();
        for (Object key : counts.keySet()) {
            if (nodeKey == null || ((String) key).contains(nodeKey)) {
                selected.put(key, counts.get(key));
            }
        }
        return selected.isEmpty() ? new HashMap(counts) : selected;
    }
}
