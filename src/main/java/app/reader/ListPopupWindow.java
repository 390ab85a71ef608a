/*
 * Shows an adapter-backed list in a PopupWindow dropped down from an anchor view, optionally with
 * a prompt view above or below the list. show() first measures the content, building the list and
 * content view on the first call, then either updates the visible popup or configures and shows a
 * new one. dismiss() drops the list, so the next show() rebuilds it. Hidden PopupWindow methods
 * are reached by reflection and have fallbacks. Touch, scroll and data-set listeners route back to
 * show(), dismiss() or refreshList() through a main-looper handler.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public class ListPopupWindow
	implements DropDownContract
{
	private ListAdapter adapter;
	private Context context;
	private boolean dropDownAlwaysVisible;
	private View dropDownAnchorView;
	private Drawable dropDownListHighlight;
	private AdapterView.OnItemClickListener dropDownItemClickListener;
	private AdapterView.OnItemSelectedListener dropDownItemSelectedListener;
	/**
	 * Null until the first measureContentHeight and null again after dismiss; that null is what
	 * triggers a rebuild.
	 */
	ListViewHolder dropDownList;
	/**
	 * Height and width use -1 for match-parent, -2 for wrap-content and any other value as pixels.
	 */
	private int dropDownHeight;
	private int dropDownWidth;
	private int dropDownHorizontalOffset;
	private int dropDownVerticalOffset;
	/**
	 * True once an offset came from the style or from setVerticalOffset; while false, measuring
	 * replaces the offset with the negative top padding of the background.
	 */
	private boolean dropDownVerticalOffsetSet;
	private int dropDownWindowLayoutType;
	private DataSetObserver observer;
	/**
	 * 0 puts the prompt above the list and 1 puts it below.
	 */
	private int promptPosition;
	private View promptView;
	private int dropDownGravity;
	private boolean modal;
	private boolean forceIgnoreOutsideTouch;
	private boolean ignoreOutsideTouch;
	private Rect epicenterBounds;
	private boolean overlapAnchorSet;
	private boolean overlapAnchor;
	/**
	 * The largest visible child count at which a resize may still expand the popup; the default
	 * Integer.MAX_VALUE sets no limit.
	 */
	int listItemExpandMax;
	private static Method setStaticClipToScreenMethod;
	private static Method getMaxAvailableHeightMethod;
	private static Method setEpicenterBoundsMethod;
	public PopupWindow popup;
	/**
	 * Built on the context's main looper; delayed resize and refresh work is posted here.
	 */
	final Handler handler;
	final ResizeRunnable resizeRunnable;
	private final TouchListener touchListener;
	private final ScrollListener scrollListener;
	private final RefreshListRunnable refreshListRunnable;
	private final Rect tempRect;
	private Runnable layoutRunnable;
	
	// Hidden PopupWindow methods, looked up reflectively; left null when unavailable.
	static 
	{
		try
		{
			setStaticClipToScreenMethod = PopupWindow.class.getDeclaredMethod("setClipToScreenEnabled", new Class[] {Boolean.TYPE});
		}
		catch (NoSuchMethodException ex) {}
		try
		{
			getMaxAvailableHeightMethod = PopupWindow.class.getDeclaredMethod("getMaxAvailableHeight", new Class[] {View.class, Integer.TYPE, Boolean.TYPE});
		}
		catch (NoSuchMethodException ex) {}
		
		try
		{
			setEpicenterBoundsMethod = PopupWindow.class.getDeclaredMethod("setEpicenterBounds", new Class[] {Rect.class});
		}
		catch (NoSuchMethodException ex) {}
	}
	
	public ListPopupWindow(Context context1)
	{
		this(context1, null, R.attr.listPopupWindowStyle);
	}
	
	public ListPopupWindow(Context context1, AttributeSet attributeset)
	{
		this(context1, attributeset, R.attr.listPopupWindowStyle);
	}
	
	public ListPopupWindow(Context context1, AttributeSet attributeset, int i)
	{
		this(context1, attributeset, i, 0);
	}
	
	public ListPopupWindow(Context context1, AttributeSet attributeset, int i, int j)
	{
		dropDownHeight = -2;
		dropDownWidth = -2;
		// The window layout type that show() applies before each display.
		dropDownWindowLayoutType = 1002;
		dropDownAlwaysVisible = true;
		dropDownGravity = 0;
		forceIgnoreOutsideTouch = false;
		ignoreOutsideTouch = false;
		listItemExpandMax = 0x7fffffff;
		promptPosition = 0;
		resizeRunnable = new ResizeRunnable();
		touchListener = new TouchListener();
		scrollListener = new ScrollListener();
		refreshListRunnable = new RefreshListRunnable();
		tempRect = new Rect();
		context = context1;
		handler = new Handler(context1.getMainLooper());
		TypedArray typedarray = context1.obtainStyledAttributes(attributeset, R.styleable.ListPopupWindow, i, j);
		dropDownHorizontalOffset = typedarray.getDimensionPixelOffset(R.styleable.ListPopupWindow_android_dropDownHorizontalOffset, 0);
		dropDownVerticalOffset = typedarray.getDimensionPixelOffset(R.styleable.ListPopupWindow_android_dropDownVerticalOffset, 0);
		if (dropDownVerticalOffset != 0)
		{
			dropDownVerticalOffsetSet = true;
		}
		typedarray.recycle();
		popup = new PopupWindowImpl(context1, attributeset, i, j);
		// ResizeRunnable later switches the popup to input method mode 2, and the height logic in
		// show() and measureContentHeight() tests for that mode.
		popup.setInputMethodMode(1);
	}
	
	// Builds the list content on first use and returns the height the popup needs.
	private int measureContentHeight()
	{
		int j;
		int i;
		// First call after construction or dismiss: build and wire the list, wrap it with the
		// prompt, and set the result as the popup's content.
		if (dropDownList == null)
		{
			Context context1 = context;
			layoutRunnable = new LayoutRunnable(this);
			dropDownList = createDropDownList(context1, !modal);
			if (dropDownListHighlight != null)
			{
				dropDownList.setSelector(dropDownListHighlight);
			}
			dropDownList.setAdapter(adapter);
			dropDownList.setOnItemClickListener(dropDownItemClickListener);
			dropDownList.setFocusable(true);
			dropDownList.setFocusableInTouchMode(true);
			dropDownList.setOnItemSelectedListener(new ItemSelectedListener(this));
			dropDownList.setOnScrollListener(scrollListener);
			if (dropDownItemSelectedListener != null)
			{
				dropDownList.setOnItemSelectedListener(dropDownItemSelectedListener);
			}
			View listView = dropDownList;
			View contentView = listView;
			if (promptView != null)
			{
				LinearLayout layout = new LinearLayout(context1);
				layout.setOrientation(1);
				android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-1, 0, 1.0F);
				switch (promptPosition)
				{
				default:
					contentView = layout;
					break;
					
				case 0: 
					layout.addView(promptView);
					layout.addView(listView, layoutparams);
					contentView = layout;
					break;
					
				case 1: 
					layout.addView(listView, layoutparams);
					layout.addView(promptView);
					contentView = layout;
					break;
				}
				// With a fixed width the prompt is measured at most that wide (AT_MOST), otherwise
				// unconstrained. Its height plus its vertical margins becomes i.
				i = dropDownWidth;
				if (i >= 0)
				{
					j = 0x80000000;
					i = dropDownWidth;
				} else
				{
					i = 0;
					j = 0;
				}
				promptView.measure(android.view.View.MeasureSpec.makeMeasureSpec(i, j), 0);
				android.widget.LinearLayout.LayoutParams promptParams = (android.widget.LinearLayout.LayoutParams) promptView.getLayoutParams();
				i = promptView.getMeasuredHeight() + promptParams.topMargin + promptParams.bottomMargin;
			} else
			{
				i = 0;
			}
			popup.setContentView(contentView);
		} else
		{
			i = 0;
			popup.getContentView();
			if (promptView != null)
			{
				android.widget.LinearLayout.LayoutParams layoutparams1 = (android.widget.LinearLayout.LayoutParams) promptView.getLayoutParams();
				i = promptView.getMeasuredHeight() + (layoutparams1.topMargin + 0) + layoutparams1.bottomMargin;
			}
		}
		Drawable background = popup.getBackground();
		if (background != null)
		{
			// The background's vertical padding adds to the height. Example: padding top 8 and
			// bottom 8 gives j = 16, and with no explicit offset the popup moves up 8.
			background.getPadding(tempRect);
			j = tempRect.top + tempRect.bottom;
			if (!dropDownVerticalOffsetSet)
			{
				dropDownVerticalOffset = -tempRect.top;
			}
		} else
		{
			tempRect.setEmpty();
			j = 0;
		}
		boolean flag;
		if (popup.getInputMethodMode() == 2)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		int k = getMaxAvailableHeight(getAnchorView(), dropDownVerticalOffset, flag);
		// A match-parent height, or forceIgnoreOutsideTouch, skips measuring the rows and takes
		// all available height plus the padding.
		if (forceIgnoreOutsideTouch || dropDownHeight == -1)
		{
			return k + j;
		}
		int widthSpec;
		// Width spec for measuring rows: wrap-content lets rows reach the screen width minus
		// horizontal padding, match-parent forces exactly that width, and a fixed width is exact.
		switch (dropDownWidth)
		{
		default:
			widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(dropDownWidth, 0x40000000);
			break;
			
		case -2: 
			widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (tempRect.left + tempRect.right), 0x80000000);
			break;
			
		case -1: 
			widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels - (tempRect.left + tempRect.right), 0x40000000);
			break;
		}
		// Rows are measured within k minus the prompt height. Example: k = 800 and a 100 prompt
		// give a 700 limit; rows needing 400 plus j and list padding of 20 give 400 + 100 + 20 =
		// 520.
		int l = dropDownList.measureHeight(widthSpec, 0, -1, k - i, -1);
		int extraHeight = i;
		if (l > 0)
		{
			extraHeight = i + j + (dropDownList.getPaddingTop() + dropDownList.getPaddingBottom());
		}
		return l + extraHeight;
	}
	
	/**
	 * Moves the one shared observer from the old adapter to the new one, so data changes re-show
	 * or dismiss this popup; a null adapter only detaches it.
	 */
	public void setAdapter(ListAdapter listadapter)
	{
		if (observer == null)
		{
			observer = new PopupDataSetObserver();
		} else if (adapter != null)
		{
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = listadapter;
		if (adapter != null)
		{
			listadapter.registerDataSetObserver(observer);
		}
		if (dropDownList != null)
		{
			dropDownList.setAdapter(adapter);
		}
	}
	
	public void setPromptPosition(int i)
	{
		promptPosition = i;
	}
	
	public void setFocusable(boolean flag)
	{
		modal = flag;
		popup.setFocusable(flag);
	}
	
	public boolean isFocusable()
	{
		return modal;
	}
	
	public Drawable getBackground()
	{
		return popup.getBackground();
	}
	
	public void setBackgroundDrawable(Drawable drawable)
	{
		popup.setBackgroundDrawable(drawable);
	}
	
	public void setAnimationStyle(int i)
	{
		popup.setAnimationStyle(i);
	}
	
	public View getAnchorView()
	{
		return dropDownAnchorView;
	}
	
	public void setAnchorView(View view)
	{
		dropDownAnchorView = view;
	}
	
	public int getHorizontalOffset()
	{
		return dropDownHorizontalOffset;
	}
	
	public void setHorizontalOffset(int i)
	{
		dropDownHorizontalOffset = i;
	}
	
	/**
	 * Reports 0 until an offset is set, even if measuring has stored the negated background
	 * padding.
	 */
	public int getVerticalOffset()
	{
		if (!dropDownVerticalOffsetSet)
		{
			return 0;
		} else
		{
			return dropDownVerticalOffset;
		}
	}
	
	public void setVerticalOffset(int i)
	{
		dropDownVerticalOffset = i;
		dropDownVerticalOffsetSet = true;
	}
	
	public void setEpicenterBounds(Rect rect)
	{
		epicenterBounds = rect;
	}
	
	public void setDropDownGravity(int i)
	{
		dropDownGravity = i;
	}
	
	public int getWidth()
	{
		return dropDownWidth;
	}
	
	public void setWidth(int i)
	{
		dropDownWidth = i;
	}
	
	/**
	 * Adds the background's horizontal padding to the content width. Example: content 200 with 10
	 * left and 10 right gives 220.
	 */
	public void setContentWidth(int i)
	{
		Drawable drawable = popup.getBackground();
		if (drawable != null)
		{
			drawable.getPadding(tempRect);
			dropDownWidth = tempRect.left + tempRect.right + i;
			return;
		} else
		{
			setWidth(i);
			return;
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onitemclicklistener)
	{
		dropDownItemClickListener = onitemclicklistener;
	}
	
	/**
	 * Serves both first display and later resizes; the popup's showing state decides between
	 * updating in place and a fresh setup. Nothing happens if the popup is showing but its anchor
	 * is not shown.
	 */
	@Override
	public void show()
	{
		int contentHeight = measureContentHeight();
		boolean flag;
		int width;
		if (popup.getInputMethodMode() == 2)
		{
			flag = true;
		} else
		{
			flag = false;
		}
		PopupWindowCompat.setWindowLayoutType(popup, dropDownWindowLayoutType);
		int i = -1;
		if (popup.isShowing())
		{
			if (ViewUtils.isViewShown(getAnchorView()))
			{
				int j;
				int height;
				// Width for the update: -1 stays match-parent, -2 becomes the anchor's current
				// width, and any other value is used as pixels.
				if (dropDownWidth == -1)
				{
					j = -1;
				} else
				{
					j = dropDownWidth;
					if (j == -2)
					{
						j = getAnchorView().getWidth();
					} else
					{
						j = dropDownWidth;
					}
				}
				// For a match-parent height, mode 2 updates to the measured height and sets the
				// popup's own height to 0. Otherwise both heights use -1.
				if (dropDownHeight == -1)
				{
					if (flag)
					{
						height = contentHeight;
					} else
					{
						height = -1;
					}
					if (flag)
					{
						PopupWindow popupwindow = popup;
						if (dropDownWidth == -1)
						{
							width = -1;
						} else
						{
							width = 0;
						}
						popupwindow.setWidth(width);
						popup.setHeight(0);
						i = height;
					} else
					{
						PopupWindow popupwindow1 = popup;
						if (dropDownWidth == -1)
						{
							width = -1;
						} else
						{
							width = 0;
						}
						popupwindow1.setWidth(width);
						popup.setHeight(-1);
						i = height;
					}
				} else
				{
					height = contentHeight;
					// Wrap-content uses the measured height, and a fixed height overrides it.
					if (dropDownHeight != -2)
					{
						height = dropDownHeight;
					}
					i = height;
				}
				popup.setOutsideTouchable(!ignoreOutsideTouch && !forceIgnoreOutsideTouch);
				popup.update(getAnchorView(), dropDownHorizontalOffset, dropDownVerticalOffset, j < 0 ? -1 : j, i < 0 ? -1 : i);
			}
		} else
		{
			// Fresh display: the width rules match the update path; the height is -1 for
			// match-parent, the fixed value, or the measured height for wrap-content.
			if (dropDownWidth == -1)
			{
				width = -1;
			} else
			{
				width = dropDownWidth;
				if (width == -2)
				{
					width = getAnchorView().getWidth();
				} else
				{
					width = dropDownWidth;
				}
			}
			if (dropDownHeight == -1)
			{
				i = -1;
			} else
			if (dropDownHeight != -2)
			{
				i = dropDownHeight;
			} else
			{
				i = contentHeight;
			}
			popup.setWidth(width);
			popup.setHeight(i);
			// Clipping to the screen goes only through the hidden method and is skipped when that
			// method is absent.
			setClipToScreen(true);
			popup.setOutsideTouchable(!ignoreOutsideTouch && !forceIgnoreOutsideTouch);
			popup.setTouchInterceptor(touchListener);
			if (overlapAnchorSet)
			{
				PopupWindowCompat.setOverlapAnchor(popup, overlapAnchor);
			}
			if (setEpicenterBoundsMethod != null)
			{
				try
				{
					setEpicenterBoundsMethod.invoke(popup, new Object[] {
						epicenterBounds
					});
				}
				catch (Exception exception) { }
			}
			PopupWindowCompat.showAsDropDown(popup, getAnchorView(), dropDownHorizontalOffset, dropDownVerticalOffset, dropDownGravity);
			dropDownList.setSelection(-1);
			// Non-modal popups, or a list in touch mode, get selection re-enabled at once;
			// non-modal popups also get a second refresh posted to the main looper.
			if (!modal || dropDownList.isInTouchMode())
			{
				refreshList();
			}
			if (!modal)
			{
				handler.post(refreshListRunnable);
				return;
			}
		}
	}
	
	/**
	 * Returns to the pre-show state. The prompt is removed from its parent so a new layout can add
	 * it, the list is dropped so the next show() rebuilds it, and a pending resize is canceled.
	 */
	@Override
	public void dismiss()
	{
		popup.dismiss();
		detachHeaderView();
		popup.setContentView(null);
		dropDownList = null;
		handler.removeCallbacks(resizeRunnable);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener ondismisslistener)
	{
		popup.setOnDismissListener(ondismisslistener);
	}
	
	private void detachHeaderView()
	{
		if (promptView != null)
		{
			ViewParent viewparent = promptView.getParent();
			if (viewparent instanceof ViewGroup)
			{
				((ViewGroup)viewparent).removeView(promptView);
			}
		}
	}
	
	public void setInputMethodMode(int i)
	{
		popup.setInputMethodMode(i);
	}
	
	/**
	 * Acts only while showing with a built list. It turns selection handling off before moving the
	 * selection and also checks the item when the list has a choice mode.
	 */
	public void setSelection(int i)
	{
		ListViewHolder list = dropDownList;
		if (isShowing() && list != null)
		{
			list.selectionEnabled = false;
			list.setSelection(i);
			if (list.getChoiceMode() != 0)
			{
				list.setItemChecked(i, true);
			}
		}
	}
	
	/**
	 * Re-enables selection and requests a layout; does nothing before the list exists or after
	 * dismiss.
	 */
	public void refreshList()
	{
		ListViewHolder list = dropDownList;
		if (list != null)
		{
			list.selectionEnabled = true;
			list.requestLayout();
		}
	}
	
	@Override
	public boolean isShowing()
	{
		return popup.isShowing();
	}
	
	public boolean isInputMethodNeeded()
	{
		return popup.getInputMethodMode() == 2;
	}
	
	@Override
	public ListView getListView()
	{
		return dropDownList;
	}
	
	ListViewHolder createDropDownList(Context context1, boolean flag)
	{
		return new ListViewHolder(context1, flag);
	}
	
	public void setOverlapAnchor(boolean flag)
	{
		overlapAnchorSet = true;
		overlapAnchor = flag;
	}
	
	private void setClipToScreen(boolean flag)
	{
		if (setStaticClipToScreenMethod != null)
		{
			try
			{
				setStaticClipToScreenMethod.invoke(popup, new Object[] {
					Boolean.valueOf(flag)
				});
			}
			catch (Exception exception) { }
		}
	}
	
	/**
	 * Prefers the hidden three-argument method, which also takes the mode-2 flag. If that method
	 * is absent or its call fails, it falls back to the public two-argument version, which ignores
	 * the flag.
	 */
	private int getMaxAvailableHeight(View view, int i, boolean flag)
	{
		if (getMaxAvailableHeightMethod != null)
		{
			try
			{
				int j = ((Integer)getMaxAvailableHeightMethod.invoke(popup, new Object[] {
					view, Integer.valueOf(i), Boolean.valueOf(flag)
				})).intValue();
				return j;
			}
			catch (Exception exception) { }
		}
		return popup.getMaxAvailableHeight(view, i);
	}
	
	final class ScrollListener
		implements AbsListView.OnScrollListener
	{
		
		@Override
		public final void onScroll(AbsListView abslistview, int i, int j, int k)
		{
		}
		
		// A touch scroll resizes the popup at once unless the input method is needed.
		@Override
		public final void onScrollStateChanged(AbsListView abslistview, int i)
		{
			// State 1 is a touch scroll: any delayed resize is canceled and run right away.
			if (i == 1 && !isInputMethodNeeded() && popup.getContentView() != null)
			{
				handler.removeCallbacks(resizeRunnable);
				resizeRunnable.run();
			}
		}
		
	}
	
	final class TouchListener
		implements View.OnTouchListener
	{
		
		@Override
		public final boolean onTouch(View view, MotionEvent motionevent)
		{
			int i = motionevent.getAction();
			int j = (int)motionevent.getX();
			int k = (int)motionevent.getY();
			// A down touch inside the popup's bounds schedules a resize after 250 ms, and an up
			// touch cancels it if still pending, so only a press held that long triggers it.
			// Returning false leaves the event to the popup.
			if (i == 0 && popup != null && popup.isShowing() && j >= 0 && j < popup.getWidth() && k >= 0 && k < popup.getHeight())
			{
				handler.postDelayed(resizeRunnable, 250L);
			} else
			if (i == 1)
			{
				handler.removeCallbacks(resizeRunnable);
			}
			return false;
		}
	}
	
	final class ResizeRunnable
		implements Runnable
	{
		
		@Override
		public final void run()
		{
			// Expands only when the list is shown, has more items than visible rows, and the
			// visible rows do not exceed listItemExpandMax; it then switches to mode 2 and shows
			// again. Example: 30 items with 8 visible under the default limit expand.
			if (dropDownList != null && ViewUtils.isViewShown(dropDownList) && dropDownList.getCount() > dropDownList.getChildCount() && dropDownList.getChildCount() <= listItemExpandMax)
			{
				popup.setInputMethodMode(2);
				show();
				return;
			} else
			{
				return;
			}
		}
	}
	
	final class RefreshListRunnable
		implements Runnable
	{
		
		@Override
		public final void run()
		{
			refreshList();
		}
	}
	
	/**
	 * A data change re-measures a visible popup through show(), and invalidation dismisses it.
	 */
	final class PopupDataSetObserver extends DataSetObserver
	{
		
		@Override
		public final void onChanged()
		{
			if (isShowing())
			{
				show();
			}
		}
		
		@Override
		public final void onInvalidated()
		{
			dismiss();
		}
	}
	
}
