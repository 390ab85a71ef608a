/*
 * Lays out a main view over a left and a right menu view, found by tag, and slides the main view
 * sideways to reveal one menu at a time. openLeftMenu or openRightMenu sets a flag and asks for
 * layout; each onLayout pass then eases the offset halfway toward the target and posts another
 * step until it arrives, then records the menu as shown. A closing pass eases back to zero the
 * same way. Touches are fed to a GestureDetector and always consumed.
 */
package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SwipeMenuLayout extends FrameLayout implements GestureDetector.OnGestureListener, View.OnTouchListener {	
	private Scroller scroller;	
	/**
	 * Horizontal position of the main view's left edge: positive reveals the left menu, negative
	 * the right, zero covers both.
	 */
	private int offset;
	/**
	 * The open and closing flags mark an animation in progress; the shown flags mark a menu that
	 * has fully arrived.
	 */
	public boolean leftOpen = false, rightOpen = false, closing = false,
			leftShown = false, rightShown = false;
	private View mainView, leftView, rightView;
	private boolean enabled = true;

	public SwipeMenuLayout(Context context, AttributeSet attr) {
		super(context, attr);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, this);
		setOnTouchListener(this);
	}

	private GestureDetector gestureDetector;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		final int contentWidth = mainView.getMeasuredWidth();
		
		leftView.layout(0, 0, leftView.getMeasuredWidth(),
				leftView.getMeasuredHeight());
		
		// The right menu is pinned to the layout's right edge.
		rightView.layout(r - rightView.getMeasuredWidth(), 0, r, rightView.getMeasuredHeight());
		
		mainView.layout(offset, 0, offset + contentWidth,
				mainView.getMeasuredHeight());
		// Each pass moves the main view one step further and schedules the next pass.
		if (leftOpen) {
			if (offset != leftView.getWidth()) {
				// Truncating to int keeps progress moving, e.g. from 0 toward a 200px menu: 100,
				// 150, 175, 187, 193, 196, 198, 199, then 200.
				offset = (int) easeTowards(offset, leftView.getWidth());
				post(new OpenLeftMenuStep(this));
			} else {
				leftOpen = false;
				leftShown = true;
			}
		}
		if (rightOpen) {
			if (offset != -rightView.getWidth()) {
				offset = (int) easeTowards(offset, -rightView.getWidth());
				post(new OpenRightMenuStep(this));
			} else {
				rightOpen = false;
				rightShown = true;
			}
		}
		if (closing) {
			if (offset != 0) {
				offset = (int) easeTowards(offset, 0);
				post(new CloseMenuStep(this));
			} else {
				closing = false;
				rightShown = false;
				leftShown = false;
			}
		}

	}

	/**
	 * Moves half the remaining distance, snapping to the target when the step would be under one
	 * pixel or would overshoot; e.g. from 199 toward 200 the half step is 0.5, so 200 is returned.
	 */
	private static float easeTowards(float from, float to) {
		if (from == to)
			return to;
		float dif = to - from;
		float step = 0.5f;
		float nex = from + dif * step;
		if ((float) Math.abs(nex - from) < 1) {
			return to;
		}
		if (nex == from)
			return to;
		if (from > to && nex < to)
			return to;
		if (from < to && nex > to)
			return to;
		return nex;
	}

	@Override
	protected void onFinishInflate() {
		// Children must carry the tags main, left and right, since onLayout uses all three without
		// null checks.
		mainView = findViewWithTag("main");
		leftView = findViewWithTag("left");
		rightView = findViewWithTag("right");
		super.onFinishInflate();
	}

	final public void openLeftMenu() {
		// Refused while closing or while the other menu is opening, so two animations never drive
		// offset at once.
		if (!closing && !rightOpen) {
			leftOpen = true;
			leftView.bringToFront();
			// Bringing the main view to the front last keeps it drawn over the menu it is sliding
			// away from.
			mainView.bringToFront();
			requestLayout();
		}
	}
 
	final public void openRightMenu() {
		if (!closing && !leftOpen) {
			rightOpen = true;
			rightView.bringToFront();
			mainView.bringToFront();
			requestLayout();
		}
	}

	
	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;
	}
}
