/*
 * A vertical layout for a header, a main pane and a footer, told apart by view id. Measuring gives
 * the header its natural height and the main pane only its top inset at first. The footer then
 * gets the height that remains. Leftover space grows the main pane up to its natural height, and
 * any rest grows the footer. An unknown child or a second footer falls back to the parent's
 * measuring. Layout stacks the visible children from top to bottom, adding dividers and margins
 * and applying each child's horizontal gravity.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class ThreePaneLayout extends GravityLayout {

	public ThreePaneLayout(Context context) {
		super(context);
	}

	public ThreePaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = null;
		View middle = null;
		View footer = null;
		boolean fallback = false;
		int childCount = getChildCount();
		// Gone children are skipped; a repeated header or main pane keeps the last one seen, but
		// two footer or extension views force the fallback.
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}

			final int id = child.getId();
			if (id == R.id.assist_header) {
				header = child;
			} else if (id == R.id.assist_main) {
				middle = child;
			} else if (id == R.id.assist_footer || id == R.id.assist_ext) {
				if (footer != null) {
					// duplicate footer: use the default measuring
					fallback = true;
					break;
				}
				footer = child;
			} else {
				// unknown child: use the default measuring
				fallback = true;
				break;
			}
		}

		if (fallback) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		int consumedHeight = getPaddingTop() + getPaddingBottom();

		int measuredState = 0;
		if (header != null) {
			// A height spec of 0 is UNSPECIFIED with size 0, so the header takes its natural
			// height.
			header.measure(widthMeasureSpec, 0);
			consumedHeight += header.getMeasuredHeight();
			measuredState = combineMeasuredStates(measuredState, header.getMeasuredState());
		}

		int max = 0;
		int movableHeight = 0;
		if (middle != null) {
			middle.measure(widthMeasureSpec, 0);

			// Finds the first positive value from ViewUtils.getTopInset on the pane or down a
			// chain of single-child groups; max stays 0 if a group with zero or several children
			// is reached first.
			View view = middle;
			// descend through single-child groups until a positive value is found
			while (true) {
				int inset = ViewUtils.getTopInset(view);
				if (inset > 0) {
					max = inset;
					break;
				}

				if (view instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) view;
					if (viewGroup.getChildCount() == 1) {
						view = viewGroup.getChildAt(0);
						continue;
					}
				}
				break;
			}

			// Only the inset counts as consumed for now, and the rest of the pane's natural height
			// is movable; for example, a natural height of 500 with an inset of 120 gives 380
			// movable.
			movableHeight = middle.getMeasuredHeight() - max;
			consumedHeight += max;
			measuredState = combineMeasuredStates(measuredState, middle.getMeasuredState());
		}

		int footerHeight = 0;
		if (footer != null) {
			int footerHeightSpec = 0;
			// Under an UNSPECIFIED parent the footer is measured unbounded; otherwise it is
			// offered the remaining height, clamped at 0.
			if (heightMode != MeasureSpec.UNSPECIFIED) {
				footerHeightSpec = MeasureSpec.makeMeasureSpec(
						Math.max(0, heightSize - consumedHeight), heightMode);
			}
			footer.measure(widthMeasureSpec, footerHeightSpec);
			footerHeight = footer.getMeasuredHeight();
			consumedHeight += footerHeight;
			measuredState = combineMeasuredStates(measuredState, footer.getMeasuredState());
		}

		// extraHeight can be negative when the children overflow; in that case the main pane keeps
		// only its inset and the footer is not grown.
		int extraHeight = heightSize - consumedHeight;

		if (middle != null) {
			// Worked example: size 1000, padding 0, header 100, inset 120 and footer 200 give
			// consumed 420 and extra 580; all 380 movable pixels are moved, so the pane is 500,
			// and the remaining 200 goes to the footer, for a total of 1000.
			int usedHeight = consumedHeight - max;
			int workingHeight = Math.min(extraHeight, movableHeight);
			int moved = 0;
			if (workingHeight > 0) {
				extraHeight -= workingHeight;
				moved = workingHeight;
			}

			middle.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					max + moved, MeasureSpec.EXACTLY));

			consumedHeight = usedHeight + middle.getMeasuredHeight();
			measuredState = combineMeasuredStates(measuredState, middle.getMeasuredState());
		}

		if (footer != null && extraHeight > 0) {
			// The footer is remeasured at its old height plus the leftover, in the parent's mode,
			// so under AT_MOST it may take less than it is offered.
			footer.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					footer.getMeasuredHeight() + extraHeight, heightMode));

			consumedHeight = consumedHeight - footerHeight + footer.getMeasuredHeight();
			measuredState = combineMeasuredStates(measuredState, footer.getMeasuredState());
		}

		int maxWidth = 0;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
		}

		maxWidth += getPaddingLeft() + getPaddingRight();

		int width = resolveSizeAndState(maxWidth, widthMeasureSpec, measuredState);
		// Child measured states affect only the width; the height is resolved without them.
		int height = resolveSizeAndState(consumedHeight, heightMeasureSpec, 0);

		setMeasuredDimension(width, height);

		// When the width was not exact, children that match the parent width are remeasured at the
		// final width. Their measured height is kept by setting lp.height to it during the call
		// and then restoring it.
		if (widthMode != MeasureSpec.EXACTLY) {
			final int targetWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
					MeasureSpec.EXACTLY);
			for (int i = 0; i < childCount; i++) {
				final View child = getChildAt(i);
				if (child.getVisibility() == GONE) {
					continue;
				}

				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.width == LayoutParams.MATCH_PARENT) {
					final int oldHeight = lp.height;
					lp.height = child.getMeasuredHeight();
					measureChildWithMargins(child, targetWidthSpec, 0, heightMeasureSpec, 0);
					lp.height = oldHeight;
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int paddingLeft = getPaddingLeft();

		final int width = right - left;
		final int paddingRight = width - getPaddingRight();

		final int paddingWidth = width - paddingLeft - getPaddingRight();

		final int height = getMeasuredHeight();
		final int childCount = getChildCount();

		final int layoutGravity = getGravity();
		final int majorGravity = layoutGravity & Gravity.VERTICAL_GRAVITY_MASK;
		final int minorGravity = layoutGravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;

		// Vertical gravity shifts the whole stack: bottom aligns its end with the bottom edge, and
		// center splits the spare space evenly.
		int yStart = 0;
		switch (majorGravity) {
		case Gravity.BOTTOM:
			yStart = getPaddingTop() + bottom - top - height;
			break;
		case Gravity.CENTER_VERTICAL:
			yStart = getPaddingTop() + (bottom - top - height) / 2;
			break;
		case Gravity.TOP:
		case Gravity.FILL_VERTICAL:
		default:
			yStart = getPaddingTop();
			break;
		}

		int x;
		int y = yStart;

		Drawable dividerDrawable = getDivider();
		final int dividerHeight = dividerDrawable == null ? 0 : dividerDrawable.getIntrinsicHeight();

		View child;
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			if (child == null || child.getVisibility() == GONE) {
				continue;
			}

			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();

			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int gravity = lp.gravity;

			// A negative child gravity means none was set, so the layout's horizontal gravity
			// applies; it is then resolved against the layout direction into an absolute left or
			// right.
			if (gravity < 0) {
				gravity = minorGravity;
			}

			final int absoluteGravity = GravityCompat.getAbsoluteGravity(gravity, ViewUtils.getLayoutDirection(this));
			switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL:
				// Centering within the padded width is offset by leftMargin minus rightMargin.
				x = paddingLeft + (paddingWidth - childWidth) / 2 + lp.leftMargin - lp.rightMargin;
				break;

			case Gravity.RIGHT:
				x = paddingRight - childWidth - lp.rightMargin;
				break;

			case Gravity.LEFT:
			case Gravity.START:
			default:
				x = paddingLeft + lp.leftMargin;
				break;
			}

			// Dividers are decided by child index, which counts gone children too; a divider only
			// adds vertical space here.
			if (isDividerBefore(i)) {
				y += dividerHeight;
			}

			y += lp.topMargin;
			child.layout(x, y, x + childWidth, y + childHeight);

			y += childHeight + lp.bottomMargin;
		}
	}
}
