/*
 * Turns gestures into gallery state that the next onLayout applies. A down stops any fling, scroll
 * distance is added to scrollX under the gallery's lock, a fling starts the scroller, and a
 * confirmed tap is hit-tested against the attached children.
 */
package app.reader;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ThumbnailGallery owner;
	GalleryGestureListener(ThumbnailGallery gallery) {
	  owner = gallery;
	}
	public final boolean onDown(MotionEvent event) {
    // Returning true lets the detector deliver the later scroll and fling events.
    owner.scroller.forceFinished(true);
    return true;
	}
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	    float velocityY) { return owner.flingBy(velocityX); }
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	    float distanceY) {
	  synchronized(owner) { owner.scrollX += (int)distanceX; }
	  owner.requestLayout();
	  return true;
	}
	public final boolean onSingleTapConfirmed(MotionEvent e) {
    Rect currentRect = new Rect();

    for (int i = 0; i < owner.getChildCount(); i++) {
      View child = owner.getChildAt(i);
      int left = child.getLeft();
      int right = child.getRight();
      currentRect.set(left, child.getTop(), right, child.getBottom());
      if (currentRect.contains((int) e.getX(), (int) e.getY())) {
        if (owner.itemClickListener != null) {
          // firstPosition is the index just left of the first attached child, so child 0 with
          // firstPosition -1 reports position 0.
          owner.itemClickListener.onItemClick(owner, child,
              owner.firstPosition + 1 + i, owner.listAdapter
                  .getItemId(owner.firstPosition + 1 + i));
        }
        if (owner.itemSelectedListener != null) {
          owner.itemSelectedListener.onItemSelected(owner, child,
              owner.firstPosition + 1 + i, owner.listAdapter
                  .getItemId(owner.firstPosition + 1 + i));
        }

        break;
      }
    }
    return true;
	}
}
