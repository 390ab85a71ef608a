/*
 * Holds the pen strokes of one book page, builds new strokes from touch events and draws them over
 * the page image. Strokes are loaded from PenMarkDao at construction. onTouch maps each touch from
 * screen to page-image coordinates and, on release, either records the new stroke or erases the
 * strokes it crosses. Each record, erase or clear is a Syncable that is started and pushed onto a
 * NavigationHistory; undo and redo move its currentIndex and call onStop or onStart on the entry
 * there.
 */
package app.reader;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 鋼筆實作
 */
public final class LightPenImpl implements LightPen {
	/**
	 * 筆跡
	 */
	private ArrayList strokes;
	/**
	 * 筆跡的型態
	 */
	private PenMark.StrokeType strokeType;
	/**
	 * 目前筆跡
	 */
	private PenMark currentStroke;
	/**
	 * 筆跡的顏色
	 */
	private int strokeColor;
	/**
	 * 透明度
	 */
	private float alpha;
	/**
	 * 筆跡的寬度
	 */
	private int strokeWidth;
	/**
	 * 是否正在擦除的模式
	 */
	private boolean erasing;
	/**
	 * 是否取消
	 */
	private boolean cancelled;
	/**
	 * 執行紀錄
	 */
	private NavigationHistory history;
	/**
	 * 頁面書籍
	 */
	private LibraryBook page;
	/**
	 * 頁碼
	 */
	private int pageIndex;

	/**
	 * Alpha starts at 1 and the stroke type at CURVE. Color and width stay 0 until their setters
	 * are called, as LightPenToolbar.setLightPenController does.
	 */
	public LightPenImpl(LibraryBook book, int index) {
		alpha = 1.0F;
		cancelled = false;
		strokes = (new PenMarkDao()).findByPage(book.title, index);
		// A null lookup result becomes an empty list, so the other methods can use strokes without
		// a null check.
		if (strokes == null)
			strokes = new ArrayList();
		pageIndex = index;
		page = book;
		history = new NavigationHistory();
		strokeType = PenMark.StrokeType.CURVE;
	}

	public final void setStrokeType(PenMark.StrokeType strokeType) {
		this.strokeType = strokeType;
	}

	public final void addStroke(PenMark drawStroke) {
		strokes.add(drawStroke);
	}

	public final void removeStroke(PenMark stroke) {
		strokes.remove(stroke);
	}

	public final void onTouch(View view, MotionEvent motionevent) {
		ReaderImageView readerImageView = (ReaderImageView) view;
		// A stroke is created on the first event after the previous one ended, sized to the
		// drawable's intrinsic size and given the current color, alpha and width. Later changes to
		// these settings do not reach a stroke already in progress.
		if (currentStroke == null) {
			if (strokeType == PenMark.StrokeType.CURVE)
				currentStroke = new CurvePenMark(readerImageView.getDrawable()
						.getIntrinsicWidth(), readerImageView.getDrawable()
						.getIntrinsicHeight(), pageIndex, page.title);
			else
				currentStroke = new StraightStroke(readerImageView
						.getDrawable().getIntrinsicWidth(), readerImageView
						.getDrawable().getIntrinsicHeight(), pageIndex,
						page.title);
			currentStroke.setColor(strokeColor);
			currentStroke.setAlpha(alpha);
			currentStroke.setStrokeWidth((float) strokeWidth);
		}
		// The inverse of the crop matrix (only in crop mode) followed by the zoom matrix turns the
		// touch point from screen pixels back into unzoomed view coordinates.
		Matrix matrix = new Matrix();
		Matrix matrix1 = new Matrix();
		if (readerImageView.cropMode)
			matrix1 = new Matrix(readerImageView.cropBaseMatrix);
		matrix1.postConcat(new Matrix(readerImageView.zoomMatrix));
		matrix1.invert(matrix);
		// 螢幕座標
		float[] temp_arr = new float[2];
		temp_arr[0] = motionevent.getX();
		temp_arr[1] = motionevent.getY();
		matrix.mapPoints(temp_arr, temp_arr);
		float x = temp_arr[0];
		float y = temp_arr[1];
		// fitCentered gives the rectangle the page image fills in the view; RectMapper then
		// converts the point against that rectangle and the drawable bounds.
		RectTransforms rectTransforms = new RectTransforms();
		RectF rectF = rectTransforms.fitCentered(new RectF(0.0F, 0.0F,
				readerImageView.getDrawable().getIntrinsicWidth(), readerImageView
						.getDrawable().getIntrinsicHeight()), new RectF(0.0F, 0.0F,
						readerImageView.getWidth(), readerImageView.getHeight()));
		RectMapper rectMapper = new RectMapper();
		PointF pointf = rectMapper.mapPointToRect(new PointF(x, y), new RectF(
				0.0F, 0.0F, readerImageView.getDrawable().getIntrinsicWidth(),
				readerImageView.getDrawable().getIntrinsicHeight()), rectF);
		int action = motionevent.getAction();
		// A point outside the page is clamped to the nearest edge and the event is treated as a
		// release, so a drag off the page ends the stroke there. For example, an x of -12 becomes
		// 0 and the stroke is finished.
		if (pointf.x < 0.0F) {
			pointf.x = 0.0F;
			action = MotionEvent.ACTION_UP;
		}
		if (pointf.y < 0.0F) {
			pointf.y = 0.0F;
			action = MotionEvent.ACTION_UP;
		}
		if (pointf.x > (float) readerImageView.getDrawable()
				.getIntrinsicWidth()) {
			pointf.x = readerImageView.getDrawable().getIntrinsicWidth();
			action = MotionEvent.ACTION_UP;
		}
		if (pointf.y > (float) readerImageView.getDrawable()
				.getIntrinsicHeight()) {
			pointf.y = readerImageView.getDrawable().getIntrinsicHeight();
			action = MotionEvent.ACTION_UP;
		}
		// The point is added before the action is checked, so the release point is part of the
		// stroke.
		currentStroke.addPoint(pointf.x, pointf.y);
		switch (action) {
			default:
				break;

			case MotionEvent.ACTION_UP:
				// In eraser mode the drawn path only serves as a probe. Each stroke it crosses
				// gets its own AnnotationSyncItem, started and pushed to history, all inside one
				// database transaction, and the probe itself is not added to strokes.
				if (erasing) {
					List mList = findOverlapping(currentStroke);
					if (mList != null) {
						DatabaseHolder.getDatabase().beginTransaction();
						for (Iterator iterator = mList.iterator(); iterator
								.hasNext();) {
							PenMark drawStroke = (PenMark) iterator.next();
							FlurryAgent.logEvent(LogActionNames.penEraser);
							AnnotationSyncItem annotationSyncItem = new AnnotationSyncItem(
									this, drawStroke);
							annotationSyncItem.onStart();
							history.push(annotationSyncItem);
						}

						DatabaseHolder.getDatabase().setTransactionSuccessful();
						DatabaseHolder.getDatabase().endTransaction();
					}
					readerImageView.invalidate();
				} else {
					// A stroke cancelled during this gesture is not recorded at release, and the
					// flag is reset for the next gesture.
					if (!cancelled) {
						RecordSyncer recordSyncer = new RecordSyncer(this,
								currentStroke);
						recordSyncer.onStart();
						history.push(recordSyncer);
						if (strokeType == PenMark.StrokeType.CURVE)
							FlurryAgent.logEvent(LogActionNames.penFreehand);
						else
							FlurryAgent.logEvent(LogActionNames.penLine);
					}
					if (cancelled)
						cancelled = false;
				}
				// Clearing currentStroke makes the next touch start a new stroke.
				currentStroke = null;
				break;
		}
		readerImageView.invalidate();
		return;
	}

	public final void setEraserMode(boolean flag) {
		erasing = flag;
	}

	/**
	 * 尋找是否有重疊的筆跡
	 */
	private ArrayList findOverlapping(PenMark currentStroke) {
		if (strokes == null)
			return null;
		ArrayList list = new ArrayList();
		PathIntersector pathIntersector = new PathIntersector();
		// Locks the list while iterating. A stroke counts as overlapping when PathIntersector
		// reports that its points and the probe's points intersect.
		synchronized (strokes) {
			for (Iterator iterator = strokes.iterator(); iterator.hasNext();) {
				PenMark drawStroke = (PenMark) iterator.next();
				if (pathIntersector.intersects(currentStroke.points,
						drawStroke.points))
					list.add(drawStroke);
			}
		}
		return list;
	}

	/**
	 * 繪製筆跡
	 */
	public final void draw(Canvas canvas, ReaderImageView readerImageView) {
		RectTransforms rectTransforms = new RectTransforms();
		RectF rectF = rectTransforms.fitCentered(new RectF(0.0F, 0.0F,
				readerImageView.getDrawable().getIntrinsicWidth(), readerImageView
						.getDrawable().getIntrinsicHeight()), new RectF(0.0F,
						0.0F, readerImageView.getWidth(), readerImageView.getHeight()));
		// With no saved strokes and nothing in progress there is nothing to draw.
		if (strokes == null || strokes.isEmpty()) {
			if (currentStroke == null)
				return;
		}
		// The in-progress stroke is appended only for this pass, so it gets the same transform as
		// saved strokes; it is removed again at the end.
		if (currentStroke != null)
			strokes.add(currentStroke);
		for (Iterator iterator = strokes.iterator(); iterator.hasNext();) {
			PenMark drawStroke = (PenMark) iterator.next();
			// save and restore keep each stroke's matrix from carrying over into the next stroke
			// or into later drawing.
			canvas.save();
			// Each stroke is scaled by the fitted width over its startIndex, moved to the fitted
			// rectangle's origin, then passed through crop, zoom and the canvas's own matrix. For
			// example, a fitted width of 600 and a startIndex of 1200 give a scale of 0.5.
			float f = drawStroke.startIndex;
			Matrix matrix = new Matrix();
			matrix.postScale(rectF.width() / f, rectF.width() / f);
			matrix.postTranslate(rectF.left, rectF.top);
			if (readerImageView.cropMode)
				matrix.postConcat(new Matrix(readerImageView.cropBaseMatrix));
			matrix.postConcat(new Matrix(readerImageView.zoomMatrix));
			matrix.postConcat(canvas.getMatrix());
			canvas.setMatrix(matrix);
			drawStroke.draw(canvas);
			canvas.restore();
		}

		if (currentStroke != null)
			strokes.remove(currentStroke);
	}

	/**
	 * 清除全部的筆跡
	 */
	public final void clearAll() {
		// The ItemSyncer is built from the list and started before the list is emptied, then
		// pushed so undo can call its onStop.
		ItemSyncer itemSyncer = new ItemSyncer(this, strokes);
		itemSyncer.onStart();
		history.push(itemSyncer);
		strokes.clear();
		FlurryAgent.logEvent(LogActionNames.penClear);
	}

	/**
	 * The flag is checked at the next release in drawing mode, and that stroke is then not
	 * recorded.
	 */
	public final void cancelStroke() {
		cancelled = true;
		currentStroke = null;
	}

	/**
	 * currentIndex points at the last applied entry and -1 means none is applied. For entries [A,
	 * B] at index 1, undo calls B.onStop and then A.onStop, reaching -1, where canUndo is false.
	 */
	public final boolean canUndo() {
		if (history.entries.isEmpty())
			return false;
		return history.currentIndex != -1;
	}

	public final boolean canRedo() {
		return history.hasForward();
	}

	/**
	 * Moves the index forward first, then replays that entry with onStart. From index -1 over [A,
	 * B], this replays A and leaves the index at 0.
	 */
	public final void redo() {
		boolean flag = history.hasForward();
		if (flag) {
			FlurryAgent.logEvent(LogActionNames.penRedo);
			history.currentIndex++;
			history.entries.get(history.currentIndex).onStart();
		}
	}

	public final void undo() {
		boolean flag = !history.entries.isEmpty() && history.currentIndex != -1;
		if (flag) {
			FlurryAgent.logEvent(LogActionNames.penUndo);
			history.entries.get(history.currentIndex).onStop();
			history.currentIndex--;
		}
	}

	/**
	 * Leaves index 0 over an empty list; canUndo and undo still report nothing to undo because
	 * they check for an empty list first.
	 */
	public final void clearHistory() {
		history.entries.clear();
		history.currentIndex = 0;
	}

	public final void setColor(int color) {
		strokeColor = color;
	}

	public final void setAlpha(float alpha1) {
		alpha = alpha1;
	}

	public final void setStrokeWidth(int width) {
		strokeWidth = width;
	}

	public final boolean isEraserMode() {
		return erasing;
	}

	public final boolean isEmpty() {
		return strokes.isEmpty();
	}
}
