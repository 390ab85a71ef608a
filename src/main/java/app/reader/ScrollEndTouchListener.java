/*
 * Treats a downward drag of more than half a tile height, ending while the first row is visible,
 * as a request to reload the current library in the owner's load mode.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class ScrollEndTouchListener implements View.OnTouchListener {
  private CategoryCallback owner;
  
  private float downY;
  
  ScrollEndTouchListener(CategoryCallback owner) {
    this.owner = owner;
    downY = 0.0F;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Action 1 is ACTION_UP and 0 is ACTION_DOWN, where the start point is saved. Returning false
    // leaves the event to the list, so normal scrolling still works.
    if (event.getAction() == 1 && 
      event.getY() - (owner.tileHeight / 2) > this.downY) {
      if (owner.getFirstVisiblePosition() == 0)
        owner.setLibrary(owner.currentLibrary, owner.loadMode);
    } else if (event.getAction() == 0) {
      downY = event.getY();
    } 
    return false;
  }
}
