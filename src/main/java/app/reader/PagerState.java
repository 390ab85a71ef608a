package app.reader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Horizontal pager that keeps the views of the current position and of offscreenPageLimit
 * positions on either side, each laid out one pager width apart.
 */
public class PagerState extends ViewGroup {
	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;
	private static final int SCROLL_STATE_SETTLING = 2;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float offset);

		void onPageSelected(int position);

		void onScrollIdle(int state);
	}

	private static final class ItemInfo {
		ImageView view;
		int position;
	}

	PagerAdapter pagerAdapter;
	int currentItem;
	private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	private int offscreenPageLimit = 1;
	private OnPageChangeListener onPageChangeListener;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}
	};
	private Scroller scroller;
	private int scrollState = SCROLL_STATE_IDLE;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minimumVelocity;
	private int maximumVelocity;
	private float initialMotionX;
	private float lastMotionX;
	private float lastMotionY;
	private boolean isBeingDragged;
	private boolean isUnableToDrag;

	public PagerState(Context context) {
		super(context);
		init(context);
	}

	public PagerState(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(PagerAdapter adapter) {
		if (pagerAdapter != null) {
			pagerAdapter.dataSetObserver = null;
			for (ItemInfo ii : items) {
				pagerAdapter.destroyView(this, ii.view);
			}
			items.clear();
		}
		pagerAdapter = adapter;
		currentItem = 0;
		scrollTo(0, 0);
		if (pagerAdapter != null) {
			pagerAdapter.dataSetObserver = observer;
			populate();
		}
		requestLayout();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		onPageChangeListener = listener;
	}

	public void setOffscreenPageLimit(int limit) {
		offscreenPageLimit = limit < 1 ? 1 : limit;
		populate();
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		if (pagerAdapter == null || pagerAdapter.getCount() <= 0) {
			return;
		}
		int count = pagerAdapter.getCount();
		if (item < 0) {
			item = 0;
		} else if (item >= count) {
			item = count - 1;
		}
		boolean dispatchSelected = item != currentItem || items.isEmpty();
		currentItem = item;
		populate();
		int destX = getWidth() * item;
		if (smoothScroll && getWidth() > 0) {
			smoothScrollTo(destX);
		} else {
			scroller.abortAnimation();
			scrollTo(destX, 0);
			pageScrolled(destX);
			setScrollState(SCROLL_STATE_IDLE);
		}
		if (dispatchSelected && onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(item);
		}
	}

	void populate() {
		if (pagerAdapter == null) {
			return;
		}
		int count = pagerAdapter.getCount();
		int start = Math.max(0, currentItem - offscreenPageLimit);
		int end = Math.min(count - 1, currentItem + offscreenPageLimit);
		for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
			ItemInfo ii = it.next();
			if (ii.position < start || ii.position > end) {
				pagerAdapter.destroyView(this, ii.view);
				it.remove();
			}
		}
		for (int pos = start; pos <= end; pos++) {
			boolean present = false;
			for (ItemInfo ii : items) {
				if (ii.position == pos) {
					present = true;
					break;
				}
			}
			if (!present) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.view = pagerAdapter.createView(this, pos);
				items.add(ii);
			}
		}
	}

	private void dataSetChanged() {
		for (ItemInfo ii : items) {
			pagerAdapter.destroyView(this, ii.view);
		}
		items.clear();
		int count = pagerAdapter.getCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		populate();
		scrollTo(getWidth() * currentItem, 0);
		requestLayout();
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : items) {
			if (pagerAdapter.isViewFromObject(child, ii.view)) {
				return ii;
			}
		}
		return null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw) {
			scroller.abortAnimation();
			scrollTo(w * currentItem, 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); ++i) {
			View child = getChildAt(i);
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				int left = ii.position * width;
				child.layout(left, 0, left + width, height);
			}
		}
		if (scrollState == SCROLL_STATE_IDLE && getScrollX() != width * currentItem) {
			scrollTo(width * currentItem, 0);
		}
	}

	private void pageScrolled(int xpos) {
		int width = getWidth();
		if (width == 0 || onPageChangeListener == null) {
			return;
		}
		int position = xpos / width;
		onPageChangeListener.onPageScrolled(position, (xpos - position * width) / (float) width);
	}

	private void setScrollState(int newState) {
		if (scrollState == newState) {
			return;
		}
		scrollState = newState;
		if (onPageChangeListener != null) {
			onPageChangeListener.onScrollIdle(newState);
		}
	}

	private void smoothScrollTo(int x) {
		int sx = getScrollX();
		int dx = x - sx;
		if (dx == 0) {
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int duration = Math.min(600, (int) (400 * Math.abs(dx) / (float) Math.max(1, getWidth())) + 100);
		scroller.startScroll(sx, 0, dx, 0, duration);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			pageScrolled(scroller.getCurrX());
			invalidate();
			return;
		}
		if (scrollState == SCROLL_STATE_SETTLING) {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	/**
	 * Tells whether a child under (x, y) can itself scroll horizontally by dx, in which case the
	 * pager leaves the drag to it.
	 */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollHorizontally(-dx);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (isBeingDragged) {
				return true;
			}
			if (isUnableToDrag) {
				return false;
			}
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			initialMotionX = lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			isUnableToDrag = false;
			if (scrollState == SCROLL_STATE_SETTLING) {
				scroller.abortAnimation();
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				isBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			isUnableToDrag = true;
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			float y = ev.getY();
			float dx = x - lastMotionX;
			float xDiff = Math.abs(dx);
			float yDiff = Math.abs(y - lastMotionY);
			if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) y)) {
				lastMotionX = x;
				isUnableToDrag = true;
				return false;
			}
			if (xDiff > touchSlop && xDiff * 0.5f > yDiff) {
				isBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
				lastMotionX = x;
			} else if (yDiff > touchSlop) {
				isUnableToDrag = true;
			}
			break;
		}
		trackVelocity(ev);
		return isBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.abortAnimation();
			initialMotionX = lastMotionX = ev.getX();
			lastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!isBeingDragged) {
				float xDiff = Math.abs(x - lastMotionX);
				float yDiff = Math.abs(ev.getY() - lastMotionY);
				if (xDiff > touchSlop && xDiff > yDiff) {
					isBeingDragged = true;
					setScrollState(SCROLL_STATE_DRAGGING);
					lastMotionX = x;
				}
			}
			if (isBeingDragged) {
				float deltaX = lastMotionX - x;
				lastMotionX = x;
				int maxX = Math.max(0, (pagerAdapter.getCount() - 1) * getWidth());
				int scrollX = (int) Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(scrollX, getScrollY());
				pageScrolled(scrollX);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isBeingDragged && getWidth() > 0) {
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				float velocity = velocityTracker.getXVelocity();
				int width = getWidth();
				int page = getScrollX() / width;
				float pageOffset = (getScrollX() - page * width) / (float) width;
				float totalDelta = ev.getX() - initialMotionX;
				int target;
				if (Math.abs(totalDelta) > touchSlop && Math.abs(velocity) > minimumVelocity) {
					target = velocity > 0 ? page : page + 1;
				} else {
					target = (int) (page + pageOffset + 0.5f);
				}
				setCurrentItem(target, true);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (isBeingDragged) {
				smoothScrollTo(getWidth() * currentItem);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endDrag() {
		isBeingDragged = false;
		isUnableToDrag = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
