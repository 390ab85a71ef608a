/*
 * Horizontal thumbnail strip for a book's pages that does its own layout and view recycling.
 * Touches go to a GestureDetector whose listener edits scrollX or starts the Scroller. onLayout
 * then clamps scrollX, moves children scrolled past either edge into recycledViews, fills gaps
 * from the adapter on both sides and places children from leftEdgeX. ThumbAdapter maps display
 * slots to real page indexes through visiblePositions, and loadThumbList picks which pages are
 * listed. scrollX and resetPending are shared with the listener and observer classes under the
 * gallery's monitor.
 */
package app.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ThumbnailGallery extends AdapterView implements TaskListener, PageStateListener {

  public Adapter getAdapter() {
    return listAdapter;
  }
  
  // Adapter 被setted之後，會當作是listadapter， 之後都用listadapter操作
  public void setAdapter(Adapter adapter) {
    setAdapter((ListAdapter) adapter);
  }
  public enum ThumbListType {
    ALL_THUMB_LIST,BOOKMARK_THUMB_LIST,Annotation_THUMB_LIST
  }
  /**
   * scrollX as of the last layout; its difference from scrollX is how far children shift in the
   * next pass.
   */
  private int layoutScrollX;
  AdapterView.OnItemSelectedListener   itemSelectedListener;
  private int trialRangeStart;
  AdapterView.OnItemClickListener      itemClickListener;
  protected ListAdapter                listAdapter;
  protected int                        scrollX;
  Scroller                             scroller;
  private GestureDetector              gestureDetector;
  private boolean                      scrollEnabled = true;
  /**
   * Index of the item just left of the first attached child, so -1 means the strip starts at item
   * 0; it rises when a left child is dropped and falls when one is prepended.
   */
  int                                  firstPosition = -1;
  /**
   * Index of the next item to attach on the right, one past the last attached child.
   */
  private int                          nextRightPosition = 0;
  /**
   * Largest allowed scrollX, recomputed whenever a child is measured; it stays at
   * Integer.MAX_VALUE until the first child is added.
   */
  private int                          maxScrollX = Integer.MAX_VALUE;
  /**
   * Left coordinate of the first attached child, adjusted as children are dropped or added on the
   * left.
   */
  private int                          leftEdgeX   = 0;
  /**
   * Detached children waiting to be reused as convertView by either edge.
   */
  private LinkedList                   recycledViews = new LinkedList();
  /**
   * Set by the data observer; the next onLayout then rebuilds all children but keeps the scroll
   * offset.
   */
  boolean                              resetPending  = false;
  /**
   * Seeded in the constructors from the listitemwidth dimension divided by scaled density, then
   * replaced by each measured child width.
   */
  private float                        thumbWidth    = -1;

  private Context                      context;

  private GalleryDataObserver dataObserver   = new GalleryDataObserver(this);

  private GalleryGestureListener gestureListener = new GalleryGestureListener(this);

  public ThumbnailGallery(Context context) {
    super(context);
    this.context = context;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    thumbWidth = (context.getResources().getDimension(tw.edu.ncl.reader.R.dimen.listitemwidth) / dm.scaledDensity);
    resetState();
  }
  public ThumbnailGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    thumbWidth = (context.getResources().getDimension(tw.edu.ncl.reader.R.dimen.listitemwidth) / dm.scaledDensity);
    resetState();
  }

  /**
   * Returns to an empty-strip state; the Scroller and GestureDetector are rebuilt, so any running
   * fling is dropped.
   */
  private synchronized void resetState() {
    firstPosition = -1;
    layoutScrollX = 0;
    nextRightPosition = 0;
    leftEdgeX = 0;
    scrollX = 0;
    maxScrollX = Integer.MAX_VALUE;
    scroller = new Scroller(getContext());
    gestureDetector = new GestureDetector(getContext(), gestureListener);
  }

  /**
   * Rebuilds visiblePositions for the chosen list type without notifying the adapter or requesting
   * layout. The all-pages type lists every page, the bookmark type takes the unsynced marked pages
   * for the book's title, and any other type uses rebuildPositions.
   */
  public final void loadThumbList(ThumbListType thumbListType) {
    ThumbAdapter adapter = (ThumbAdapter) listAdapter;
    if (thumbListType.equals(ThumbListType.ALL_THUMB_LIST)) {
      if (adapter.visiblePositions != null) {
        adapter.visiblePositions.clear();
      } else {
        adapter.visiblePositions = new ArrayList<Integer>();
      }
      for (int i = 0; i < adapter.library.relatedIds.size(); i++) {
        // With rangeOnly and priority 3, indexes 0 to 2 are kept and 3 onward skipped.
        if (adapter.rangeOnly && i > adapter.library.priority - 1) {
          continue;
        }
        adapter.visiblePositions.add(i);
      }
    } else if (thumbListType.equals(ThumbListType.BOOKMARK_THUMB_LIST)) {
      if (adapter.visiblePositions != null) {
        adapter.visiblePositions.clear();
      } else {
        adapter.visiblePositions = new ArrayList<Integer>();
      }
      MarkedPageDao markedPageDao = new MarkedPageDao();

      // A null result from the DAO is replaced by an empty list.
      ArrayList<Integer> fixedArrayList = adapter.library == null ? null : markedPageDao.getUnsyncedPages(adapter.library.title);
      if (fixedArrayList == null) {
        fixedArrayList = new ArrayList<Integer>();
      } else {
        fixedArrayList = adapter.library == null ? null : markedPageDao.getUnsyncedPages(adapter.library.title);
      }
      adapter.visiblePositions = fixedArrayList;
    } else {
      // 註記縮圖列表
      adapter.rebuildPositions();
    }
  }

  public final void invalidateAdapter() {
    ((ThumbAdapter) listAdapter).notifyDataSetInvalidated();
  }
  public void setOnItemSelectedListener(
      AdapterView.OnItemSelectedListener listener) {
    itemSelectedListener = listener;
  }
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    itemClickListener = listener;
  }
  public View getSelectedView() {
    return null;
  }
  /**
   * Moves the data observer from the old adapter to the new one, then discards all children and
   * scroll state; newAdapter must not be null, as the observer is registered on it directly.
   */
  public void setAdapter(ListAdapter newAdapter) {
    if (listAdapter != null) {
      listAdapter.unregisterDataSetObserver(dataObserver);
    }
    listAdapter = newAdapter;
    listAdapter.registerDataSetObserver(dataObserver);
    resetLayout();
  }
  /**
   * Synchronized like onLayout, so scroll state is not rebuilt in the middle of a layout pass.
   */
  final synchronized void resetLayout() {
    resetState();
    removeAllViewsInLayout();
    requestLayout();
  }
  public void setSelection(int position) {
  }
  /**
   * Attaches a child without requesting a new layout, measures it bounded by the gallery size and
   * re-derives maxScrollX from its width; for example, width 100, 20 items and a 600-wide gallery
   * give 1400.
   */
  private void addMeasuredView(View child, int index) {
    ViewGroup.LayoutParams params = child.getLayoutParams();
    // Views without params get FILL_PARENT ones so addViewInLayout has params to store.
    if (params == null) {
      params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
          ViewGroup.LayoutParams.FILL_PARENT);
    }
    addViewInLayout(child, index, params, true);
    child.measure(MeasureSpec.makeMeasureSpec(getWidth(),
        MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(getHeight(),
        MeasureSpec.AT_MOST));
    thumbWidth = child.getMeasuredWidth();
    maxScrollX = (int) (thumbWidth * listAdapter.getCount()) - getWidth();
  }
  /**
   * Runs under the gallery's lock. Each pass applies a pending reset, advances the fling, clamps
   * scroll, recycles off-screen children, fills gaps on the right and then the left, and finally
   * places the children side by side.
   */
  protected synchronized void onLayout(boolean changed, int l, int t, int r,
      int b) {
    super.onLayout(changed, l, t, r, b);
    if (listAdapter == null) {
      return;
    }
    if (resetPending) {
      // resetState zeroes layoutScrollX, so the last laid-out offset is saved and put back into
      // scrollX to keep the same place after a data change.
      int savedLayoutScroll = layoutScrollX;
      resetState();
      removeAllViewsInLayout();
      scrollX = savedLayoutScroll;
      resetPending = false;
    }
    if (scroller.computeScrollOffset()) {
      scrollX = scroller.getCurrX();
    }
    // Clamping also stops the scroller, so a fling that hits an end stops posting relayouts.
    if (scrollX <= 0) {
      scrollX = 0;
      scroller.forceFinished(true);
    }
    if (scrollX >= maxScrollX) {
      scrollX = maxScrollX;
      scroller.forceFinished(true);
    }
    // Scrolling right by 30 gives dx -30, which shifts every child 30 to the left.
    int dx = layoutScrollX - scrollX;

    View prevChild = getChildAt(0);
    // A child whose right edge would be at or left of 0 after shifting is off screen; its width
    // goes into leftEdgeX so the next child keeps its place.
    while (prevChild != null && prevChild.getRight() + dx <= 0) {
      leftEdgeX += prevChild.getMeasuredWidth();
      recycledViews.offer(prevChild);
      removeViewInLayout(prevChild);
      firstPosition++;
      prevChild = getChildAt(0);
    }
    prevChild = getChildAt(getChildCount() - 1);
    // Likewise a child whose left edge would land at or past the view width is dropped from the
    // right end.
    while (prevChild != null && prevChild.getLeft() + dx >= getWidth()) {
      recycledViews.offer(prevChild);
      removeViewInLayout(prevChild);
      nextRightPosition--;
      prevChild = getChildAt(getChildCount() - 1);
    }

    prevChild = getChildAt(getChildCount() - 1);
    int leftBound = (prevChild == null ? 0 : prevChild.getRight());
    
    // Appends items while the shifted right edge is still inside the view and the adapter has more
    // items.
    while (leftBound + dx < getWidth() && nextRightPosition < listAdapter.getCount()) {
      // Shift binds tighter than the comparison, so this tests against minus twice the width;
      // getPageView builds such items without loading a bitmap.
      if (leftBound + dx < -getWidth() << 1) { // 左邊超出2個page, for cache off screen
       View convertView = ((ThumbAdapter) listAdapter).getPageView(
           nextRightPosition, (View) recycledViews.poll());
       addMeasuredView(convertView, -1);
       leftBound += convertView.getMeasuredWidth();
     } else {
       View convertView = listAdapter.getView(nextRightPosition,
           (View) recycledViews.poll(), this);
       addMeasuredView(convertView, -1);
       leftBound += convertView.getMeasuredWidth();
     }

      // maxScrollX is negative when all items fit in the view; zero then pins scrollX at 0.
      if (maxScrollX < 0) {
        maxScrollX = 0;
      }
      nextRightPosition++;
    }

    View nextChild = getChildAt(0);
    leftBound = (nextChild != null ? nextChild.getLeft() : 0);
    // Prepends items while the shifted left edge of the first child is still right of 0 and
    // earlier items remain.
    while (leftBound + dx > 0 && firstPosition >= 0) {
      View convertView = listAdapter.getView(firstPosition,
          (View) recycledViews.poll(), this);
      addMeasuredView(convertView, 0);
      leftBound -= convertView.getMeasuredWidth();
      firstPosition--;
      // leftEdgeX moves left by each prepended width so the existing children keep their
      // positions.
      leftEdgeX -= convertView.getMeasuredWidth();
    }

    if (getChildCount() > 0) {
      // leftEdgeX already covers dropped and added children; adding dx applies this pass's scroll.
      leftEdgeX += dx;
      int left = leftEdgeX;
      for (int index = 0; index < getChildCount(); index++) {
        View child = getChildAt(index);
        int childWidth = child.getMeasuredWidth();
        child.layout(left, 0, left + childWidth,
            child.getMeasuredHeight());
        left += childWidth;
      }
    }
    layoutScrollX = scrollX;
    // While a fling is running, another layout is posted so the animation keeps advancing.
    if (!scroller.isFinished()) {
      post(new RelayoutRunnable(this));
    }
  }
  /**
   * Every touch goes to the gesture detector and none reach the children, which is why taps are
   * hit-tested by the listener.
   */
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return gestureDetector.onTouchEvent(ev);
  }
  /**
   * The velocity is negated because a finger moving right scrolls toward lower offsets; the fling
   * is bounded to 0 through maxScrollX, and onLayout reads the scroller's position.
   */
  protected final boolean flingBy(float velocityX) {
    synchronized (this) {
      scroller.fling(scrollX, 0, (int) -velocityX, 0, 0, maxScrollX, 0, 0);
    }
    requestLayout();
    return true;
  }
  /**
   * Ignores updates for other titles. For the shown book, each attached item whose thumbnail is
   * not yet loaded gets a refresh posted to its image view, which holds the item only through a
   * weak reference.
   */
  @Override
  public final void onTaskUpdate(DownloadRequest task) {
    LibraryBook lib = task.book;
    if (!((ThumbAdapter) listAdapter).library.title.equals(lib.title)) {
      return;
    }
    for (int i = 0; i < getChildCount(); i++) {
      ImageView iv = ((ThumbListItem) getChildAt(i)).thumbView;
      if (getChildAt(i) != null
          && !((ThumbListItem) getChildAt(i)).ok) {
        WeakReference<ThumbListItem> hard= new WeakReference<ThumbListItem>(
            (ThumbListItem) getChildAt(i));
        iv.post(new ThumbnailRefresher(this, hard, iv));
      }
    }
  }

  /**
   * Centers the strip on a page and updates the highlight. For "right" books the page is mirrored
   * (10 items, page 2 becomes 7); its slot in visiblePositions is then found and mirrored back to
   * a display slot. If the page is not listed, every highlight is cleared and the scroll is left
   * alone.
   */
  @Override
  public final void setPageSelected(int pageno, boolean select){
    scroller.forceFinished(true);
    // 右翻書的頁碼要反轉
    if (((ThumbAdapter) listAdapter).library.getLocalPath().equals("right")) {
      pageno = ((ThumbAdapter) listAdapter).getCount() - pageno - 1;
    }
    List<Integer> visibleList = ((ThumbAdapter) listAdapter).visiblePositions;
    int location = -1;
    for (int k = 0; k < visibleList.size(); k++) {
      if (visibleList.get(k) == pageno) {
        location = k;
        // 右翻書的位置要反轉
        location = ((ThumbAdapter)listAdapter).library.getLocalPath().equals("right") ? (((ThumbAdapter)listAdapter).getCount() - location-1)
            : (location);
        break;
      }
    }

    //找不到節圖
    if (location == -1) {
      for (int i = 0; i < getChildCount(); i++) {
        ThumbListItem thumbListItem = (ThumbListItem) getChildAt(i);
        thumbListItem.setBackgroundColor(Color.TRANSPARENT);
      }
      return;
    }

    synchronized (this) {
      // Puts the middle of the slot at the view's center; for example, width 100, slot 5 and a
      // 600-wide view give 500 + 50 - 300 = 250, which onLayout then clamps.
      scrollX = (int) (thumbWidth * location+thumbWidth/2.0f-getWidth()/2);
    }
    if (((ThumbAdapter) listAdapter).library.getLocalPath().equals("left")) {
      // For "left" books, trialRangeStart offsets the page before it is compared with item tags.
      pageno += trialRangeStart;
    }
    
    // set selected page highlightIndex
    if (!select) {
      ((ThumbAdapter)listAdapter).highlightIndex = -1;
    } else {
      ((ThumbAdapter)listAdapter).highlightIndex = pageno;
    }
    
    // set selected page highlight
    for (int i = 0; i < getChildCount(); i++) {
      ThumbListItem thumbListItem = (ThumbListItem) getChildAt(i);
      Integer tag = (Integer) thumbListItem.getTag();
      // Tags hold the real page index set by the adapter, so only the item for pageno is
      // highlighted.
      if (tag == pageno && select) {
        thumbListItem.setBackgroundColor(Color.parseColor("#800000ff"));
      } else {
        thumbListItem.setBackgroundColor(Color.TRANSPARENT);
      }
    }
    
    requestLayout();
  }

  @Override
  public final int getCurrentPage() {
    return  ((ThumbAdapter)listAdapter).getCount();
  }
  public void setTrialRangeStart(int trialRangeStart) {
    this.trialRangeStart = trialRangeStart;
  }
  /**
   * Supplies thumbnail items to the gallery. visiblePositions holds real page indexes; "left"
   * books read it in order, and any other path value reads it from the end, so slot 0 of a 5-entry
   * list maps to entry 4.
   */
  public static final class ThumbAdapter extends BaseAdapter {
	private PdfPageRenderer thumbSource;
	LibraryBook library;
	boolean rangeOnly;
	/**
	 * getCount is the size of this list, and null means zero items.
	 */
	ArrayList<Integer> visiblePositions;
	
	private BookActivity activity;
	private ArrayList pageLabels;
	int highlightIndex = -1;

	public static LibraryBook getLibrary(ThumbAdapter thumbAdapter) {
	  return thumbAdapter.library;
	}
	public static PdfPageRenderer getThumbSource(ThumbAdapter thumbAdapter) {
	  return thumbAdapter.thumbSource;
	}
	/**
	 * Builds the first page list the same way as loadThumbList's all-pages case, and starts the
	 * highlight at lb.retryCount.
	 */
	public ThumbAdapter(BookActivity source, PdfPageRenderer parent,
	    LibraryBook lb, boolean isRange) {
	  thumbSource = parent;activity = source;
	  library = lb;
	  rangeOnly = isRange;
	  visiblePositions = new ArrayList();
	  for (int i = 0; i < lb.relatedIds.size(); i++) {
	    if (isRange && i > lb.priority - 1) {
	      continue;
	    }
	    visiblePositions.add(i);
	  }
	  DisplayMetrics dm = new DisplayMetrics();
	  source.getWindowManager().getDefaultDisplay().getMetrics(dm);
	  pageLabels = lb.getTags();
	  highlightIndex = lb.retryCount;
	}
	
	/**
	 * Replaces visiblePositions with the unsynced pen-note pages plus any unsynced marked pages
	 * not already present, sorted ascending.
	 */
	public final void rebuildPositions() {
		if (visiblePositions != null) {
		  visiblePositions.clear();
		} else {
		  visiblePositions = new ArrayList();
		}

    PenNoteDao penNoteDao = new PenNoteDao();
    ArrayList<Integer> unsyncedPageNumbers = penNoteDao.getUnsyncedPageNumbers(library.title);
    MarkedPageDao bookmarkDao = new MarkedPageDao();
    List<Integer> findUnsyncedPageNumbers = bookmarkDao.getUnsyncedPages(library.title);

    if (unsyncedPageNumbers == null) {
      unsyncedPageNumbers = new ArrayList<Integer>();
    }
    if (findUnsyncedPageNumbers != null) {
      for (int labelTag : findUnsyncedPageNumbers) {
        if (!unsyncedPageNumbers.contains(labelTag)) {
          unsyncedPageNumbers.add(labelTag);
        }
      }
    }
    Collections.sort(unsyncedPageNumbers, new IndexComparator());
    visiblePositions = unsyncedPageNumbers;
	}
	public final int getCount() {
    if (visiblePositions == null) {
      return 0;
    }
    
    if (library.priority == 0) {
      return visiblePositions.size();
    } else {
      return visiblePositions.size();
    }
	}	  
	public final Object getItem(int position) {
	  return position;
	}
	/**
	 * Returns the real page index for a display slot; with list [3, 7, 9], slot 0 gives 3 for
	 * "left" books and 9 otherwise.
	 */
	public final long getItemId(int position) {
    // 左翻書(left)
    // 右翻書(right)
    int realIndex = -1;
    if (library.getLocalPath().equals("left")) {
      realIndex = visiblePositions.get(position);
    } else {
      realIndex = visiblePositions.get(visiblePositions.size() - position - 1);

    }
    return realIndex;
	}
	/**
	 * Sets only the label, highlight and tag, with no bitmap load; the gallery uses it for slots
	 * far off screen.
	 */
	public final ThumbListItem getPageView(int position,
	    View recycledView) {
    int realIndex = -1;
    if (library.getLocalPath().equals("left")) {
      realIndex = visiblePositions.get(position);
    } else {
      realIndex = visiblePositions.get(visiblePositions.size() - position - 1);

    }
    ThumbListItem itemView;
    if (recycledView == null) {
      itemView = new ThumbListItem(activity);
      itemView.setLayoutParams(new AbsListView.LayoutParams(
          (int) activity.getResources().getDimension(
              tw.edu.ncl.reader.R.dimen.listitemwidth),
          (int) activity.getResources().getDimension(
              tw.edu.ncl.reader.R.dimen.listitemheight)));
      itemView.findViewById(tw.edu.ncl.reader.R.id.thumbnailimage);
      itemView.findViewById(tw.edu.ncl.reader.R.id.statusimage);
      itemView.requestLayout();
      recycledView = itemView;
    } else {
      itemView = (ThumbListItem) recycledView;
    }
    // 設定頁碼
    TextView labelTextView = itemView.labelView;
    // Without page labels, the label is the index, with 0 shown as "c"; any label error is
    // swallowed so the item is still returned.
    try {
      if (pageLabels == null || pageLabels.isEmpty()) {
        labelTextView.setText(realIndex == 0 ? "c" : String.valueOf(realIndex));
      } else {
        labelTextView.setText((CharSequence) pageLabels.get(realIndex));
      }
    } catch (Exception ignored) {
    }
    if (realIndex == highlightIndex) {
      itemView.setBackgroundColor(Color.parseColor("#800000ff"));
    } else {
      itemView.setBackgroundColor(Color.TRANSPARENT);
    }
    itemView.setTag(realIndex);
    return itemView;
	}
	  /**
	   * Same slot mapping and item setup as getPageView, but it also sets the image: the slot
	   * equal to a nonzero library.priority shows a bundled trial image, and every other slot
	   * loads its bitmap from thumbSource by the page's related id.
	   */
	  @SuppressWarnings("boxing")
	  public final View getView(int position, View recycledView,
	      ViewGroup parent) {
	    int realIndex = -1;
	    if (library.getLocalPath().equals("left")) {
	      realIndex = visiblePositions.get(position);
	    } else {
	      realIndex = visiblePositions.get(visiblePositions.size() - position - 1);

	    }
	    ThumbListItem itemView;
	    if (recycledView == null) {
	      itemView = new ThumbListItem(activity);
	      itemView.setLayoutParams(new AbsListView.LayoutParams(
	          (int) activity.getResources().getDimension(
	              tw.edu.ncl.reader.R.dimen.listitemwidth),
	          (int) activity.getResources().getDimension(
	              tw.edu.ncl.reader.R.dimen.listitemheight)));
	      itemView.findViewById(tw.edu.ncl.reader.R.id.thumbnailimage);
	      itemView.findViewById(tw.edu.ncl.reader.R.id.statusimage);
	      itemView.requestLayout();
	      recycledView = itemView;
	    } else {
	      itemView = (ThumbListItem) recycledView;
	    }
	    ImageView thumbView = itemView.thumbView;
	    // 設定頁碼
	    TextView labelTextView = itemView.labelView;
	    try {
	      // With priority 3, display slot 3 gets the trial image and slots 0 to 2 show pages.
	      if (position == (library.priority) && library.priority != 0) { //試讀頁圖
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inPreferredConfig = Bitmap.Config.RGB_565;
	        // Decodes at a quarter of the width and height in RGB_565 to keep the bitmap small.
	        options.inSampleSize = 4;
	        String statusText = library.vendorId;
	        if ("ntpcgov".equals(statusText)
	            || "ntpccitizen".equals(statusText) || "imc".equals(statusText)
	            || "rde".equals(statusText)) {
	          // 特定單位的試讀圖
	          thumbView
	              .setImageBitmap(BitmapFactory.decodeResource(
	                  activity.getResources(),
	                  tw.edu.ncl.reader.R.drawable.try_read_ntpc, options));
	        } else
	        // 預設試讀圖
	        {
	          thumbView.setImageBitmap(BitmapFactory.decodeResource(
	              activity.getResources(), tw.edu.ncl.reader.R.drawable.try_read, options));
	        }
	      } else {
	        // okBuf receives the load status; an incomplete thumbnail is drawn at reduced alpha
	        // and gets a reloader so a later download update can refresh it.
	        boolean okBuf[] = new boolean[1];
	        thumbView.setImageBitmap(thumbSource.loadBitmapChecked(
	            (String) library.relatedIds.get(realIndex), okBuf));
	        itemView.setOK(okBuf[0]);
	        if (!okBuf[0] && thumbView.getDrawable() != null) {
	          thumbView.getDrawable().setAlpha(120);
	        }
	          itemView.setThumbReloader(new ThumbnailLoadCallback(this, realIndex,
	              thumbView, itemView));
	      }
	      // Unlike getPageView, a label list too short for the index also falls back to the
	      // number.
	      if (pageLabels == null || realIndex >= pageLabels.size()) {
	        labelTextView.setText(realIndex == 0 ? "c" : String.valueOf(realIndex));
	      } else {
	        labelTextView.setText((CharSequence) pageLabels.get(realIndex));
	      }
	    } catch (Exception ignored) {
	    }
	    if (realIndex == highlightIndex) {
	      itemView.setBackgroundColor(Color.parseColor("#800000ff"));
	    } else {
	      itemView.setBackgroundColor(Color.TRANSPARENT);
	    }
	    itemView.setTag(realIndex);
	    return itemView;
	  }
	
	/**
	 * Orders Integers ascending; it never returns 0, so of two equal values the first counts as
	 * greater.
	 */
	final class IndexComparator implements Comparator {
		  public final int compare(Object o1, Object o2) {
		    if ((Integer) o1 >= (Integer) o2) {
		      return 1;
		    }
		    return -1;
		  }
		}
  }
}
