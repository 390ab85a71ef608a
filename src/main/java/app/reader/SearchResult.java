/*
 * Carries begin, end, match flags and the last matched node from TrieNode.search.
 */
package app.reader;

public final class SearchResult {
    public int begin;

    int end;

    public int flags = 0;

    TrieNode node;

    public SearchResult() {
    }
}
