/*
 * Callback that the drag layer notifies as a drag moves and when it ends.
 */
package app.reader;

public interface DragCallback {
	public void onDragMoved();
	public void onDragFinished();
}
