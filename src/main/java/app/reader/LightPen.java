/*
 * Contract for an annotation pen on one reader page: it turns touches into strokes, draws them
 * over the page, switches between drawing and erasing, and keeps undo/redo history.
 */
package app.reader;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public interface LightPen {

	void onTouch(View v, MotionEvent ev);

	void addStroke(PenMark stroke);

	void cancelStroke();

	void draw(Canvas canvas, ReaderImageView imageView);

	void setColor(int val);

	void setAlpha(float alpha);

	void setStrokeWidth(int width);
	
	void removeStroke(PenMark stroke);

	boolean isEraserMode();

	void setEraserMode(boolean val);

	void setStrokeType(PenMark.StrokeType strokeType);

	void undo();

	void redo();

	boolean canUndo();

	boolean canRedo();

	void clearAll();

	void clearHistory();

	boolean isEmpty();
}
