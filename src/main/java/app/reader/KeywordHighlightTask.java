/*
 * Searches a list of book pages in the background for one keyword and builds highlighted snippets.
 * Each list entry is URL-decoded, appended to the base path and read through NcxParser. The text
 * between the body tags is stripped of markup and scanned for each match. Every match adds an HTML
 * snippet to highlights and a matching "page,match" entry to positions at the same list index.
 * Listeners run once when progress is first published and again when the task finishes, both on
 * the UI thread.
 */
package app.reader;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class KeywordHighlightTask extends AsyncTask {
    /**
     * Set to true in onPostExecute, so it marks that the search has completed.
     */
    public boolean cancelled = false;
    /**
     * highlights and positions grow together and stay the same length, one entry per match.
     */
    public ArrayList highlights;
    public ArrayList listeners = new ArrayList();
    public ArrayList positions;
    private String baseUrl;
    private String keyword;
    private List<String> keywords;
    private LibraryBook source;

    public KeywordHighlightTask(List<String> k, LibraryBook book, String index, String keyword) {
        this.keywords = k;
        this.baseUrl = index;
        this.source = book;
        this.keyword = keyword;
        this.highlights = new ArrayList();
        this.positions = new ArrayList();
    }

    @Override
    protected final Object doInBackground(Object[] responseHeaderParser) {
        return searchPages();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Results are final by this point, so listeners can read both lists.
        this.cancelled = true;
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Action) it.next()).execute();
        }
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((Action) it.next()).execute();
        }
    }

    private Void searchPages() {
        // An empty progress update triggers onProgressUpdate, which notifies listeners once before
        // any page is read.
        publishProgress(new Integer[0]);
        for (int i = 0; i < this.keywords.size(); i++) {
            String decode = this.keywords.get(i);
            try {
                // If decoding throws, the entry is used exactly as given.
                decode = URLDecoder.decode(decode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String pageText = NcxParser.readText(this.baseUrl + decode, this.source);
            int j = 0;
            // A page is scanned only when the pattern splits it into exactly two parts; a page
            // with no matching body tag, or with more than one, is skipped.
            String[] parts = pageText.split("<body.*?>");
            if (parts.length == 2) {
                // Tags are removed so matches and context count only visible text.
                String body = parts[1].replaceAll("<.*?>", "");
                int index = body.indexOf(this.keyword);
                while (index != -1) {
                    // Up to 8 characters of context are kept on each side of the match.
                    int positionLeft = index;
                    int endIndex = index + this.keyword.length();
                    int k = 0;
                    // Both loops stop early at the string edges, so a match near the start or end
                    // gets less than 8 characters of context.
                    while (k < 8 && positionLeft > 0) {
                        positionLeft--;
                        k++;
                    }
                    k = 0;
                    while (k < 8 && endIndex < body.length()) {
                        endIndex++;
                        k++;
                    }
                    String prev = body.substring(positionLeft, index);
                    String style = "<font color='red'><b><big>" + body.substring(index, this.keyword.length() + index) + "</big></b></font>";
                    String post = body.substring(this.keyword.length() + index, endIndex);
                    this.highlights.add(prev + style + post);
                    // i is the page's place in the keyword list and j is the match's number within
                    // that page, starting at 0.
                    this.positions.add(i + "," + j);
                    // The search goes on in the text after the match, so matches never overlap.
                    // Example: in "abcKEYdefKEY", the first snippet has "abc" before it; the body
                    // then becomes "defKEY", and the second snippet has "def" before it.
                    body = body.substring(this.keyword.length() + index);
                    index = body.indexOf(this.keyword);
                    j++;
                }
            }
        }
        return null;
    }
}
