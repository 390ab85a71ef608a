package app.reader;

public class BaseEntryMap<K, V> {
    static class Node<K, V> {
    }
}
