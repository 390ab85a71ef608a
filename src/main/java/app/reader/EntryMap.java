/*
 * Extends BaseEntryMap with a private HashMap from each key to its node.
 */
package app.reader;

import java.util.HashMap;

public final class EntryMap<K, V> extends BaseEntryMap<K, V> {
    private HashMap<K, BaseEntryMap.Node<K, V>> entries = new HashMap<>();
}
