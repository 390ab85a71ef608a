/*
 * Opens the search panel, then after 300 ms posts SearchQueryRunnable to fill in the query; new
 * Handler() needs the calling thread to have a Looper.
 */
package app.reader;

import android.os.Handler;

public final class SearchRunnable implements Runnable {
	final EpubReaderActivity host;
    final String query;
	
	public SearchRunnable(EpubReaderActivity a, String b) {
		host = a;
        query = b;
	}
    
    @Override
    public final void run() {
        host.onClickSearchBtn(null);
        new Handler().postDelayed(new SearchQueryRunnable(this), 300);
    }
}
