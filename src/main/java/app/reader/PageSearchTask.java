/*
 * Checks in the background whether one chapter file of a book contains a keyword. doInBackground
 * decodes the chapter's path, reads the file through NcxParser.readText with the book settings and
 * searches its body text. onPostExecute then either gives the keyword and chapter index to the
 * SearchView2 and loads that page, or reports to the callback that pagination is finished.
 */
package app.reader;

import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public final class PageSearchTask extends AsyncTask {
    public SearchLoadCallback callback;
    private boolean cancelled = false;
    /**
     * Set by the background search and read in onPostExecute on the UI thread.
     */
    private boolean found;
    private String keyword;
    private LibraryBook settings;
    public SearchView2 pagedView;
    private String basePath;
    private ArrayList pageUrls;
    private int pageIndex = 0;
    private ArrayList results = new ArrayList();
    private ArrayList matches;

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] params) {
        return searchPage();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        if (this.found) {
            SearchView2 searchView = this.pagedView;
            String str = this.keyword;
            // matchCount receives the chapter index this task searched.
            int i = this.pageIndex;
            searchView.keyword = str;
            searchView.matchCount = i;
            searchView.loadCurrentPage();
        } else {
            // callback must be assigned before the task finishes, because onPostExecute calls it
            // whenever nothing was found.
            this.callback.onPagenationFinished();
        }
    }

    @Override // android.os.AsyncTask
    protected final void onProgressUpdate(Object[] values) {
        super.onProgressUpdate((Integer[]) values);
    }

    public PageSearchTask(ArrayList pageUrls, LibraryBook settings, String basePath, String keyword, SearchView2 pagedView, int pageIndex) {
        this.pageUrls = pageUrls;
        this.basePath = basePath;
        this.settings = settings;
        this.keyword = keyword;
        this.pagedView = pagedView;
        pagedView.setOnPagenationListener(this.callback);
        this.matches = new ArrayList();
        this.pageIndex = pageIndex;
    }

    private Void searchPage() {
        String f;
        // Clears the view's previous result and the found flag before each search.
        this.pagedView.lastResult = null;
        this.found = false;
        String chapterPath = (String) this.pageUrls.get(this.pageIndex);
        try {
            // Chapter paths may be percent-encoded, so "ch%201.xhtml" decodes to "ch 1.xhtml".
            // UTF-8 is always supported, so the fallback keeps the raw path.
            f = URLDecoder.decode(chapterPath, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            f = chapterPath;
        }
        // The two parts are joined with nothing between them, so basePath must end with a
        // separator.
        String filePath = this.basePath + f;
        String text = NcxParser.readText(filePath, this.settings);
        // search only the body text, with all tags stripped
        String[] splited = text.split("<body.*?>");
        // Searched only when the text splits into exactly two parts around one opening body tag;
        // otherwise found stays false.
        if (splited.length == 2) {
            // Tags are removed before matching, so "ke<i>y</i>" still matches "key"; the match is
            // case-sensitive.
            this.found = splited[splited.length - 1].replaceAll("<.*?>", "").indexOf(this.keyword) >= 0;
        }
        return null;
    }
}
