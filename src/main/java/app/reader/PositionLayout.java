/*
 * ViewGroup that places each child at a fixed offset from its top-left padding, read from
 * PositionParams. Measuring sizes the group to the furthest right and bottom edge of any child;
 * layout puts each child at padding plus offset, at its measured size. GONE children are skipped
 * in both passes.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

@RemoteViews.RemoteView
public class PositionLayout extends ViewGroup {
	public PositionLayout(Context context) {
		super(context);
	}

	public PositionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PositionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int maxWidth = 0;
		int maxHeight = 0;
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				PositionParams lp = (PositionParams) child.getLayoutParams();

				// Example: a child at offsetX 30 with a measured width of 100 reaches x = 130;
				// with padding of 10 on both sides, the group asks for 150.
				int childRight = lp.offsetX + child.getMeasuredWidth();
				int childBottom = lp.offsetY + child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, childRight);
				maxHeight = Math.max(maxHeight, childBottom);
			}
		}
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		// The suggested minimum is applied after the padding, so a background or minimum size can
		// only make the result bigger.
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		// resolveSize fits the wanted size to the parent's measure spec, so an exact or at-most
		// limit wins over the children's extent.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new PositionLayout.PositionParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int parentLeft = getPaddingLeft();
		int parentTop = getPaddingTop();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				PositionParams lp = (PositionParams) child.getLayoutParams();

				// The offset is measured from inside the padding, which matches the padding that
				// onMeasure added.
				int childLeft = parentLeft + lp.offsetX;
				int childTop = parentTop + lp.offsetY;

				child.layout(childLeft, childTop, childLeft
						+ child.getMeasuredWidth(), childTop
						+ child.getMeasuredHeight());
			}
		}
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new PositionLayout.PositionParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params type fails this check and is converted by generateLayoutParams(p),
		// which leaves both offsets at 0.
		return p instanceof PositionLayout.PositionParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new PositionLayout.PositionParams(p);
	}

	public static final class PositionParams extends ViewGroup.LayoutParams {

		public int offsetX;
		public int offsetY;

		public PositionParams(int width, int height, int x, int y) {
			super(width, height);
			offsetX = x;
			offsetY = y;
		}

		/**
		 * Params inflated from XML start with both offsets at 0; no XML attribute sets them.
		 */
		public PositionParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public PositionParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}
}
