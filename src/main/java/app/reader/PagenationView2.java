/*
 * A web view that measures how many pages each spine item takes at the current screen size and
 * text zoom. clearAnnotations seeds pageCounts from stored counts, or with 1 per item in fixed
 * layout. startPagenation sets the base page, and clearSlideDrawer picks the next unmeasured item
 * by walking outward from it and loads it on the UI thread. When the page script reports back
 * through receiveSurplusRect, the count is saved to PageCountStore and pageCounts and the walk
 * continues. Once every spine id has a count, the listener is told.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PagenationView2 extends EpubWebView {
	/**
	 * Spine id to page count; the pass is done when it holds one entry per spine id. Null until
	 * clearAnnotations runs.
	 */
	public HashMap pageCounts;
	/**
	 * basePage + pageOffset is the spine index being measured, as getPageIndex returns.
	 */
	private int basePage;
	public boolean paginating = false;
	private ArrayList pendingPages;
	private int pageOffset = 0;
	/**
	 * True until the base page itself is handled; while true the walk does not move pageOffset.
	 */
	private boolean firstPass = true;
	private PagenationListener pagenationListener;

    public PagenationView2(Context context) {
        super(context);
        this.context = context;
        this.initView(this.context);
    }

    public PagenationView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initView(this.context);
    }

    public PagenationView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initView(this.context);
    }

	@Override
	public final int getPageIndex()
  {
    return this.basePage + this.pageOffset;
  }

	@Override
	public final void setupReader(LibraryBook readerBook, List<String> pages,
			boolean firstOption, EpubReaderActivity hostActivity, int firstValue,
			int secondValue, boolean secondOption) {
		super.setupReader(readerBook, pages, firstOption,
				hostActivity, firstValue, secondValue, secondOption);
	}

	/**
	 * Ignored while a pass is running. clearAnnotations must run first, since clearSlideDrawer
	 * reads pageCounts.
	 */
	public final void startPagenation(int startPage) {
		if (this.paginating)
			return;
		this.basePage = startPage;
		this.paginating = true;
		this.pendingPages = new ArrayList();
		if (this.pageUrls.size() > 0) {
			clearSlideDrawer();
		}
	}

    @Override
    public final void receiveSurplusRect(String rect)
    {
      int i = 0;
      // Called with the loaded item's measurement; ignored unless a pass is running.
      if (!this.paginating) {
        return;
      }
      PageCountStore calc = new PageCountStore();
      i = computePageCount(rect);
      // Saved with the book serial id, screen size and text zoom, the same values clearAnnotations
      // passes to getPageCounts.
      Boolean res = calc.insertPageCount(this.bookSerialId, (String)this.book.details.spineIds.get(this.basePage + this.pageOffset), this.screenWidth, this.screenHeight, this.activity.textZoom, i);
      this.pageCounts.put(this.book.details.spineIds.get(this.basePage + this.pageOffset), i);

      // The base page is now measured, so the next clearSlideDrawer moves outward.
      if (this.firstPass) {
    	  this.firstPass = false;
      }
      clearSlideDrawer();
    }

	/**
	 * Advances the measurement walk. It finishes the pass when every spine id has a count;
	 * otherwise it steps pageOffset to an item without a non-zero count, posts its load and
	 * returns. The next receiveSurplusRect resumes it.
	 */
	private void clearSlideDrawer() {
		for (;;) {
			if ((!this.paginating)
					|| ((this.pageCounts != null) && (this.pageCounts.size()
							 == this.book.details.spineIds.size()))) {
				if (!this.paginating) {
					return;
				}
				for (Iterator iterator = this.pageCounts.keySet()
						.iterator(); iterator.hasNext();) {
					String key = (String) iterator.next();
					new StringBuilder()
							.append("all pagenation item = ")
							.append(key)
							.append(" , count = ")
							.append(this.pageCounts.get(key));
				}
				// The listener is told before paginating is cleared.
				if (this.pagenationListener != null) {
					this.pagenationListener.onPagenationFinished();
				}
				this.paginating = false;
				return;
			}
			// walk outward from the base page: +1, -1, +2, -2, ...
			if (!this.firstPass) {
				// Offsets run 0, 1, -1, 2, -2: from 1, negating gives -1, which is kept; from -1,
				// negating gives 1, and adding 1 gives 2.
				this.pageOffset = (-this.pageOffset);
				if (this.pageOffset >= 0) {
					this.pageOffset = (1 + this.pageOffset);
				}
				// Indices outside 0..size-1 are skipped by continuing the walk, so with basePage 0
				// every negative offset is passed over.
				if ((this.basePage + this.pageOffset < 0)
						|| (this.basePage + this.pageOffset > -1 + this.book.details.spineIds
								.size())) {
					continue;
				}
			}
			// Reached with a negative index only on the first pass, when basePage itself is
			// negative.
			if (this.basePage + this.pageOffset < 0) {
				return;
			}
			int i = this.pageUrls.size();
			Integer count = (Integer) this.pageCounts.get(this.book.details.spineIds
					.get(this.basePage + this.pageOffset));
			// An item with a non-zero count is skipped; a count of 0 or no entry means it is
			// measured.
			if ((count != null) && (count.intValue() != 0)) {
				if (this.firstPass) {
					this.firstPass = false;
				}
				continue;
			} else {
                // Loads only when the index lies within pageUrls; otherwise it returns without
                // loading anything.
                if ((this.pageUrls.size() > 0)
                    && (0 <= this.basePage + this.pageOffset)
                    && (this.basePage + this.pageOffset < i))
                {
                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // receiveSurplusRect arrives on the JavaScript bridge thread, and WebView
                    // loads must run on the UI thread, so the load is posted there.
                    this.activity.runOnUiThread(new PagenationRunnable(this));
                }

			}
			return;
		}
	}

	public void setOnPagenationListener(PagenationListener listener)
	{
		this.pagenationListener = listener;
	}

	@Override
	protected final void refreshBookmarks() {
	}

	@Override
	protected final void onBeforeLoad() {
	}

	/**
	 * Resets the walk and reloads pageCounts. In fixed layout each item counts as 1 page, so with
	 * 12 distinct spine ids the map gets 12 entries and the next pass finishes at once.
	 */
	public final void clearAnnotations() {
		if (this.activity.fixedLayout) {
            // Existing entries are kept and overwritten with 1.
            if (this.pageCounts == null) this.pageCounts = new HashMap();
			for(int i = 0; i < this.book.details.spineIds.size(); i++) {
				this.pageCounts.put(this.book.details.spineIds.get(i), 1);
			}
		} else {
			this.pageCounts = new PageCountStore()
					.getPageCounts(this.bookSerialId, this.screenWidth, this.screenHeight, this.activity.textZoom);
		}

		this.paginating = false;
		this.pageOffset = 0;
		this.firstPass = true;
	}
}
