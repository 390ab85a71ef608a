/*
 * Tracks a drag popup and routes a touch point to the topmost registered DragTarget under it.
 * Callers fill the public fields and add targets to children; dispatchTouch finds the target
 * through findChildAt and passes it the touch position relative to that target together with the
 * offsets and targetView. dismiss restores the anchor view, notifies the listener and removes the
 * popup window.
 */
package app.reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public final class SelectionController
{
	public boolean shown;
	
	public DragShadowView popup;
	
	public View targetView;
	public float touchX;
	public float touchY;
	
	public DragLayer callback;
	
	public InputMethodManager inputMethodManager;
	public final int[] location = new int[2];
	
	public Context context;
	
	public View anchorView;
	public float offsetX;
	public float offsetY;
	
	public EpubWebView dismissListener;
	
	DisplayMetrics metrics = new DisplayMetrics();
	
	public ArrayList<DragTarget> children = new ArrayList<DragTarget>();
	private Rect hitRect = new Rect();
	
	DragTarget hitView;
	private int state = 0;	
	
	public SelectionController(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Does nothing unless shown is true, so repeated calls only act once.
	 */
	final void dismiss()
	{
		if (this.shown)
		{
			this.shown = false;
			
			if (this.anchorView != null)
				this.anchorView.setVisibility(View.VISIBLE);
			
			if (this.dismissListener != null)
				dismissListener.onDragFinished();
			
			if (this.popup != null)
			{
				this.popup.windowManager.removeView(this.popup);
				this.popup = null;
			}
		}
	}	
	
	final boolean dispatchTouch(float x, float y)
	{
		DragTarget hitView;
		int[] hitViewCoords;
		
		// The shared location array is passed in, and findChildAt overwrites it with the touch
		// point relative to the hit target.
		if ((hitView = findChildAt((int)x, (int)y, (hitViewCoords = this.location))) != null)
		{
			hitView.setViewPosition(hitViewCoords[0], hitViewCoords[1], (int)this.offsetX, (int)this.offsetY, this.targetView);
			return true;
		}

		return false;
	}

	final DragTarget findChildAt(int x, int y, int[] location)
	{
		Rect hitRect;
		ArrayList children;
		
		int childCount, i;
		DragTarget v, hitchild;
		
		hitRect = this.hitRect;
		children = this.children;		
		childCount = children.size();
			
		// Scans from the last added target to the first, so a later target wins where rectangles
		// overlap.
		for (i = childCount-1; i >= 0; i--)
		{
			v = (DragTarget)children.get(i);
			
			v.getHitRect(hitRect);
			
			v.getLocationOnScreen(location);
			// getHitRect gives parent coordinates; shifting by screen position minus left and top
			// moves the rectangle to screen coordinates, so x and y must be screen coordinates. A
			// view at left 10 whose screen x is 110 shifts by 100.
			hitRect.offset(location[0] - v.getLeft(), location[1] - v.getTop());
			
			if (hitRect.contains(x, y))
			{
				hitchild = v;
				
				// Converts to target-relative coordinates: a touch at screen x 150 on a target at
				// screen x 110 gives 40.
				location[0] = x - location[0];
				location[1] = y - location[1];
				return hitchild;
			}
		}
		
		return null;		
	}	
}
