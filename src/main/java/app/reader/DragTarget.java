/*
 * Methods a drag layer must offer to place a dragged view; apart from setViewPosition, all of them
 * match View methods, so a View subclass gets them for free.
 */
package app.reader;

import android.graphics.Rect;
import android.view.View;

public interface DragTarget {
	public void getLocationOnScreen(int loc[]);
    public void getHitRect(Rect r);
	public int getLeft();
	public int getTop();
	public void setViewPosition(int x, int y, int offsetX, int offsetY, View view);
}
