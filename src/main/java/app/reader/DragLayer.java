/*
 * Adds selection-handle dragging on top of an absolutely positioned layout, sharing all drag state
 * through a SelectionController. Touches are clamped to the screen bounds and written into the
 * controller. Once the controller reports shown, interception claims the gesture and onTouchEvent
 * moves the floating shadow window, looks up the child under the finger and dispatches the point.
 * Up or cancel dispatches a final point where needed and dismisses. setDragController must be
 * called before any key or touch event, because every handler reads the controller without a null
 * check.
 */
package app.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DragLayer extends PositionLayout implements ActionListener.ActionCallback, DragTarget {

	private SelectionController dragController;
	private Rect selectorBound;

	public DragLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragController(SelectionController controller) {
		dragController = controller;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// While the selection popup is shown, every key event is consumed, so keys never reach the
		// children.
		if (dragController.shown) {

			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		SelectionController controller = dragController;
		int action = event.getAction();
		// Screen metrics are refreshed only on ACTION_DOWN, so the clamping and onTouchEvent both
		// reuse the size read at the start of the gesture.
		if (action == MotionEvent.ACTION_DOWN) {
			// refresh the screen size used to clamp the touch position
			((WindowManager) controller.context.getSystemService("window"))
					.getDefaultDisplay().getMetrics(controller.metrics);
		}
		// Clamps the raw screen position into the screen, so a width of 1080 turns x = 1085 into
		// 1079 and x = -3 into 0.
		int x = (int) event.getRawX();
		int screenWidth = controller.metrics.widthPixels;
		if (x < 0) {
			x = 0;
		} else if (x >= screenWidth) {
			x = screenWidth - 1;
		}
		int y = (int) event.getRawY();
		int screenHeight = controller.metrics.heightPixels;
		if (y < 0) {
			y = 0;
		} else if (y >= screenHeight) {
			y = screenHeight - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			controller.touchX = x;
			controller.touchY = y;
			controller.hitView = null;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A final point is dispatched only if the popup was showing, but dismiss runs in both
			// cases, so up and cancel always end the drag.
			if (controller.shown) {
				controller.dispatchTouch(x, y);
			}
			controller.dismiss();
			break;
		}
		// Returning the shown flag lets children keep the gesture until a selection is active;
		// after that, the rest of the gesture goes to onTouchEvent.
		return controller.shown;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		SelectionController controller = dragController;
		// Returning false when nothing is shown means this layer does not consume the gesture.
		if (!controller.shown) {
			return false;
		}
		int action = event.getAction();
		int x = (int) event.getRawX();
		int screenWidth = controller.metrics.widthPixels;
		if (x < 0) {
			x = 0;
		} else if (x >= screenWidth) {
			x = screenWidth - 1;
		}
		int rawY = (int) event.getRawY();
		int screenHeight = controller.metrics.heightPixels;
		int y = rawY < 0 ? 0 : rawY >= screenHeight ? screenHeight - 1 : rawY;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			controller.touchX = x;
			controller.touchY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (controller.shown) {
				controller.dispatchTouch(x, y);
			}
			controller.dismiss();
			break;
		case MotionEvent.ACTION_MOVE: {
			// move the floating drag view along with the finger
			DragShadowView dragView = controller.popup;
			// The shadow window follows the unclamped raw position, while hit-testing and dispatch
			// below use the clamped x and y.
			int touchX = (int) event.getRawX();
			int touchY = (int) event.getRawY();
			WindowManager.LayoutParams params = dragView.layoutParams;
			// Subtracting the grab offset keeps the point where the finger first touched the
			// shadow under the finger as the shadow moves.
			params.x = touchX - dragView.offsetX;
			params.y = touchY - dragView.offsetY;
			dragView.windowManager.updateViewLayout(dragView, params);
			// The child under the finger is recorded before dispatchTouch runs, so the dispatch
			// sees the current hit view.
			controller.hitView = controller.findChildAt(x, y,
					controller.location);
			controller.dispatchTouch(x, y);
			controller.dismissListener.onDragMoved();
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			controller.dismiss();
			break;
		}
		// Runs after the switch for DOWN events.
		if (action == MotionEvent.ACTION_DOWN) {
			controller.dispatchTouch(x, y);
			controller.dismissListener.onDragMoved();
		}
		return true;
	}

	@Override
	public boolean dispatchUnhandledMove(View focused, int direction) {

		return false;
	}

	/**
	 * Repositions a child of this layout while keeping its current width and height. The child's
	 * top-left corner goes to the touch point minus the grab offset.
	 */
	@Override
	public final void setViewPosition(int x, int y, int offsetX, int offsetY,
			View view) {
		int w = view.getWidth();
		int h = view.getHeight();

		View v = (View) view;
		updateViewLayout(v, new PositionParams(w, h, x - offsetX, y - offsetY));
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The selector bound is painted as a solid red rectangle; the children drawn afterwards by
		// dispatchDraw appear on top of it.
		if (selectorBound != null) {
			Paint p = new Paint();
			p.setColor(Color.RED);
			canvas.drawRect(selectorBound, p);
		}
		super.onDraw(canvas);
	}

	/**
	 * Set to null to stop drawing the selector rectangle; the new bound shows up only on a later
	 * redraw, because this setter does not invalidate.
	 */
	public void setSelectorBound(Rect selectorBound) {
		this.selectorBound = selectorBound;
	}
}
