/*
 * Shows a horizontal row of icon-only action buttons in a scrollable popup anchored to a rectangle
 * inside a view. Callers add items first, then call show. The show method converts the rectangle
 * to screen coordinates and places the popup above or below it, on whichever side has more room.
 * It then picks an enter animation and displays the window. A tap on an item reports its action ID
 * through itemSelectListener and sets dismissedByAction. onDismiss reads that flag and calls
 * dismissListener only for dismissals that no action caused.
 */
package app.reader;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import tw.edu.ncl.reader.R;

/**
 * HorizontalActionPopup class.
 */
public final class HorizontalActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
	/** Item click listener */
	public ItemSelectListener itemSelectListener;
	/** Dismiss listener */
	public EpubWebView dismissListener;

	/** Action items collection */
	ArrayList actionItems = new ArrayList();

	/**
	 * Set by the item click listener just before it dismisses the popup, and reset by show.
	 */
	boolean dismissedByAction;

	/** Layout inflater */
	private LayoutInflater inflater;
	/** ViewGroup the contains actions popup items */
	private ViewGroup popupView;
	/**
	 * The container that holds the action views and the separators between them.
	 */
	private ViewGroup itemContainer;
	
	/**
	 * Values 1 to 4 force the left, right, center or boom animation; 5, set by the constructor,
	 * chooses one from the arrow's horizontal position.
	 */
	private int animationMode;
	/**
	 * Number of actions added so far; it is also the position given to the next action's click
	 * listener.
	 */
	private int itemCount;

	/**
	 * Child index for the next view; it counts separators as well as actions, so after three items
	 * itemCount is 3 and insertIndex is 5.
	 */
	private int insertIndex;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private ScrollView scrollView;
	
	/**
	 * Measured once on the first show and then reused, while the height is measured again on every
	 * show.
	 */
	private int popupWidth = 0;
	private int popupHeight = 0;

	/**
	 * Constructor
	 * Shall be called by other components.
	 */
	public HorizontalActionPopup(Context context) {
		super(context);

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.popupView = (ViewGroup) this.inflater.inflate(R.layout.popup_horizontal, null);
		this.itemContainer = (ViewGroup) this.popupView.findViewById(R.id.popup_horizontal_item_container);
		this.arrowUp = (ImageView) this.popupView.findViewById(R.id.popup_arrow_up);
		this.arrowDown = (ImageView) this.popupView.findViewById(R.id.popup_arrow_down);
		this.scrollView = (ScrollView) this.popupView.findViewById(R.id.popup_scroll);
		// Sets LayoutParams on the content view because the base popup's setContentView requires
		// them.
		this.popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Registers the content view so preparePopup in show does not throw.
		this.setContentView(this.popupView);
		
		this.animationMode = 5;
		this.itemCount = 0;
	}

	public final void addActionItem(ActionItem actionItem) {
		this.actionItems.add(actionItem);
		
		// Captured before itemCount is incremented, so the first action gets position 0.
		final int position = this.itemCount;
		final Drawable icon = actionItem.icon;
		final int actionId = actionItem.actionId;

		final View action = this.inflater.inflate(R.layout.action_item_horizontal, null);
		final ImageView itemImage = (ImageView) action.findViewById(R.id.popout_item_image);
		final TextView itemText = (TextView) action.findViewById(R.id.popout_item_text);

		if (null != icon) {
			itemImage.setImageDrawable(icon);
		} else {
			// With no icon the image is hidden; the text view is always hidden, so an item without
			// an icon shows nothing.
			itemImage.setVisibility(View.GONE);
		}
		
		itemText.setVisibility(View.GONE);
		action.setOnClickListener(new ActionItemClickListener(this, position, actionId));
		action.setOnTouchListener(new ActionItemTouchListener(this));
		action.setFocusable(true);
		action.setClickable(true);

		// A separator goes in front of every action except the first, so separators only ever sit
		// between actions.
		if (position != 0) {
			View horizontalSeparator = this.inflater.inflate(R.layout.horiz_separator, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
			horizontalSeparator.setLayoutParams(params);
			horizontalSeparator.setPadding(5, 0, 5, 0);

			this.itemContainer.addView(horizontalSeparator, this.insertIndex);
			this.insertIndex++;
		}

		this.itemContainer.addView(action, this.insertIndex);
		
		this.itemCount++;
		this.insertIndex++;
	}

	/**
	 * Show popup
	 * @param anchor The view on which to pin the popup window
	 * @param rect Anchor rectangle in which popup should be displayed
	 */
	public final void show(EpubWebView anchor, Rect rect) {
		// Applies the window settings and content view; it throws if no content view was set.
		this.preparePopup();
		this.dismissedByAction = false;
		
		int[] anchorLocation = new int[2];
		anchor.getLocationOnScreen(anchorLocation);
		
		int anchorX = anchorLocation[0];
		int anchorY = anchorLocation[1];
		
		// Shifts the rectangle from anchor coordinates to screen coordinates: rect (10,20,110,60)
		// with the anchor at screen (0,100) becomes (10,120,110,160).
		rect = new Rect(rect.left + anchorX, rect.top + anchorY, rect.left + anchorX + rect.width(), rect.top + anchorY + rect.height());
		
		int anchorWidth = rect.width();
		int anchorHeight = rect.height();
		
		int popupX = 0;
		int popupY = 0;

		this.popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int popupHeight = this.popupView.getMeasuredHeight();
		
		if (this.popupWidth == 0) {
			this.popupWidth = this.popupView.getMeasuredWidth();
		}

		boolean onTop = true;

		int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
		
		// If the popup would pass the right screen edge, its right edge is aligned with the
		// rectangle's right edge and clamped at 0. Example: screen 480, popupWidth 200, left 400,
		// width 50 gives x=250.
		if (rect.left + this.popupWidth > screenWidth) {
			// out of bounds
			popupX = rect.left - (this.popupWidth - anchorWidth);
			if (popupX < 0) {
				popupX = 0;
			}
			rect.centerX();
		} else {
			// A rectangle wider than the popup centers the popup on it; otherwise the popup starts
			// at the rectangle's left edge.
			if (anchorWidth > this.popupWidth) {
				popupX = rect.centerX() - (this.popupWidth / 2);
			} else {
				popupX = rect.left;
			}
			rect.centerX();
		}
		
		// widthOnTop and widthOnBottom hold the free pixels above and below the rectangle.
		int widthOnTop = rect.top;
		int widthOnBottom = screenHeight - rect.bottom;
		// On a tie the popup goes below.
		onTop = widthOnTop > widthOnBottom;

		if (onTop) {
			boolean needScrollbar = popupHeight > widthOnTop;

			// When the space above is too small, the popup is pinned at y 15 and the scroll view's
			// height is limited to that space minus the rectangle's height.
			if (needScrollbar) {
				popupY = 15;
				ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
				layoutParams.height = widthOnTop - anchorHeight;
			} else {
				popupY = rect.top - popupHeight;
			}
		} else {
			// Below the rectangle, the popup starts at its bottom edge, and the scroll view is
			// capped at the space below if the content is taller.
			popupY = rect.bottom;
			boolean needScrollbar = popupHeight > widthOnBottom;
			if (needScrollbar) {
				ViewGroup.LayoutParams layoutParams = this.scrollView.getLayoutParams();
				layoutParams.height = widthOnBottom;
			}
		}
		
		this.arrowDown.setVisibility(View.INVISIBLE);
		this.arrowUp.setVisibility(View.INVISIBLE);
		
		// Only animation mode 5 uses this value.
		int arrowPos = rect.centerX() - this.arrowDown.getMeasuredWidth() / 2;
		switch (this.animationMode) {
		case 1:
			this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Left : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Left);
			break;
		case 2:
			this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Right : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Right);
			break;
		case 3:
			this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Center : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Center);
			break;
		case 4:
			this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Boom : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Boom);
			break;
		case 5:
			// With a screen 480 wide, a position up to 120 uses left, 121 to 359 uses center, and
			// 360 or more uses right.
			if (arrowPos <= screenWidth / 4) {
				this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Left : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < screenWidth / 4 * 3) {
				this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Center : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Center);				
			} else {
				this.popupWindow.setAnimationStyle(onTop ? tw.edu.ncl.reader.R.style.Animations_PopUpMenu_Right : tw.edu.ncl.reader.R.style.Animations_PopDownMenu_Right);
			}
			break;
		default:
			break;
		}
		
		// With NO_GRAVITY, popupX and popupY are taken as absolute screen coordinates.
		this.popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, popupY);
	}

	@Override
	public final void onDismiss() {
		// A dismissal caused by an item tap is not reported to dismissListener.
		if (!this.dismissedByAction) {
			if (this.dismissListener != null) {
				this.dismissListener.onDismissed();
			}
		}
	}

	/**
	 * Listener for item click
	 */
	public interface ItemSelectListener {
		/**
		 * Receives the action ID of the tapped item, not its list position.
		 */
		void onItemSelected(int pos);
	}
	
	/**
	 * Listener for Dismiss
	 */
	public interface DismissListener {
		/**
		 * Called for dismissals that no item tap caused.
		 */
		void onDismissed();
	}
}
