/*
 * A reader web view used for text search. Once a loaded page reports back, it runs the page's
 * searchContentText function with keyword and matchCount. It then stores the returned text in
 * lastResult and notifies its listener.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SearchView2 extends EpubWebView {
	public String lastResult;
	public String keyword;
	private PagenationListener resultListener;
	public int matchCount;

	public SearchView2(Context context) {
		super(context);

        this.context = context;
        this.initView(this.context);
	}

	public SearchView2(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

        this.context = context;
        this.initView(this.context);
	}

	public SearchView2(Context context, AttributeSet attrs) {
		super(context, attrs);

        this.context = context;
        this.initView(this.context);
	}

	@Override
	public final void setupReader(LibraryBook readerBook, List<String> pages,
			boolean firstOption, EpubReaderActivity hostActivity, int firstValue,
			int secondValue, boolean secondOption) {
		super.setupReader(readerBook, pages, firstOption,
				hostActivity, firstValue, secondValue, secondOption);
	}

	@Override
	public final void receiveSurplusRect(String rect) {
		// This callback and refreshBookmarks post the same search run, so either signal from a
		// loaded page starts it. It goes through the UI thread because loadUrl must run there.
		this.activity.runOnUiThread(new SearchContentTextRunnable(this));
	}

	@Override
	protected final void onBeforeLoad() {
	}

	@Override
	protected final void refreshBookmarks() {
		this.activity.runOnUiThread(new SearchContentTextRunnable(this));
	}

	@Override
	public final void receiveSearchContentText(String result) {
		// lastResult is stored before the listener is called, so the listener can read it.
		this.lastResult = result;
		if (this.resultListener != null) {
			this.resultListener.onPagenationFinished();
		}
	}

  @Override
  public final int getPageIndex()
  {
    // Returns matchCount, not a spine index.
    return this.matchCount;
  }

	public void setOnPagenationListener(PagenationListener securityChecker)
  {
		this.resultListener = securityChecker;
  }
}
