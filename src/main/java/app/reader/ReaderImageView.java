package app.reader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the pager. The page image is fitted into the view, then moved by the crop matrix
 * (crop mode) and the user's zoom; pinch and double tap zoom, a drag pans a zoomed page. While
 * zoomed the visible part is rendered again at full resolution and drawn over the page.
 */
public class ReaderImageView extends ImageView {

	public interface Reloader {
		void reload();
	}

	private static final float MAX_ZOOM = 4.0f;

	final BookActivity activity;
	final boolean doublePage;
	int position;
	int pageNumber;
	float zoom = 1.0f;
	Matrix zoomMatrix = new Matrix();
	Matrix cropBaseMatrix = new Matrix();
	boolean cropMode;
	boolean scaleMode;
	boolean bigPageMode;
	boolean editMode;
	Bitmap thumb;
	Bitmap overlayTile;
	private RectF overlayRect;
	final Map<String, byte[]> byteCache = new HashMap<String, byte[]>();
	Thread renderThread;
	final List<RenderTask> runningTasks = new ArrayList<RenderTask>();
	LightPen lightPenController;
	NoteStore annotationController;
	StrokeRenderer mediaAreaController;
	Reloader reloader;
	Reloader mediaAreaReloader;
	ReaderPager readerViewPager;
	LibraryBook book;
	BitmapRemoteService bitmapService;
	boolean hasMedia;
	boolean hasFullText;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private boolean zoomChanged;

	public ReaderImageView(BookActivity activity, boolean doublePage) {
		super(activity);
		this.activity = activity;
		this.doublePage = doublePage;
		scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float target = Math.max(1.0f, Math.min(MAX_ZOOM, zoom * factor));
				factor = target / zoom;
				zoom = target;
				zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				zoomUpdated();
				return true;
			}
		});
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (zoom > 1.0f) {
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					zoomUpdated();
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				MediaItem area = getDrawable() == null ? null : mediaAreaController.hitTest(e.getX(), e.getY(), ReaderImageView.this);
				if (area != null) {
					openMedia(area.mediaList);
				}
				return area != null;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoom > 1.0f) {
					post(new SecondPairRunnable(ReaderImageView.this, e.getX(), e.getY()));
				} else {
					post(new FirstPairRunnable(ReaderImageView.this, e.getX(), e.getY()));
				}
				return true;
			}
		});
	}

	/**
	 * Opens the viewer of a tapped media area; an area holding several media lets the reader pick
	 * one by its title first.
	 */
	final void openMedia(final ArrayList resources) {
		if (resources.size() == 1) {
			new MediaOpener(activity, book, (MediaResource) resources.get(0)).open();
			return;
		}
		String[] titles = new String[resources.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = ((MediaResource) resources.get(i)).id;
		}
		new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new MediaOpener(activity, book, (MediaResource) resources.get(which)).open();
			}
		}).show();
	}

	public final void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final void setReaderViewPager(ReaderPager pager) {
		this.readerViewPager = pager;
	}

	public final void setBook(LibraryBook book) {
		this.book = book;
	}

	public final void setBitmapService(BitmapRemoteService bitmapService) {
		this.bitmapService = bitmapService;
	}

	public final void setReaderImageViewReloader(Reloader reloader) {
		this.reloader = reloader;
	}

	public final void setReaderImageViewMediaAreaReloader(Reloader reloader) {
		this.mediaAreaReloader = reloader;
	}

	public final void setMediaAreaController(StrokeRenderer controller) {
		this.mediaAreaController = controller;
	}

	public final void setLightPenController(LightPen controller) {
		this.lightPenController = controller;
	}

	public final void setAnnotationController(NoteStore controller) {
		this.annotationController = controller;
	}

	public final void setHasMedia(boolean hasMedia) {
		this.hasMedia = hasMedia;
	}

	public final void setHasFullText(boolean hasFullText) {
		this.hasFullText = hasFullText;
	}

	public final void setThumb(Bitmap thumb) {
		this.thumb = thumb;
		if (!bigPageMode) {
			setImageBitmap(thumb);
		}
	}

	/**
	 * Reads the page files named in byteCache on a background thread.
	 */
	public final void startRenderThread() {
		renderThread = new Thread(new CacheFileLoader(this));
		renderThread.start();
	}

	public final void setSetBigPage(boolean bigPage) {
		this.bigPageMode = bigPage;
	}

	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
		invalidate();
	}

	public final void setDeleteLightPenMode(boolean delete) {
		lightPenController.setEraserMode(delete);
	}

	public final void setScaleMode(boolean scaleMode) {
		this.scaleMode = scaleMode;
		if (readerViewPager != null) {
			readerViewPager.setCanScroll(!scaleMode && !readerViewPager.editMode);
		}
		if (scaleMode) {
			activity.showAdBanner();
		}
	}

	/**
	 * The given matrix becomes the base transform of the page, and the page's own zoom starts over
	 * on top of it.
	 */
	public final void setCropMode(Matrix matrix, float scale, RectF rect) {
		cropMode = true;
		cropBaseMatrix = new Matrix(matrix);
		resetZoom();
	}

	public final void setNonCropMode() {
		cropMode = false;
		cropBaseMatrix = new Matrix();
		resetZoom();
	}

	public final void resetZoom() {
		zoomMatrix = new Matrix();
		zoom = 1.0f;
		setScaleMode(false);
		cancelRenderTasks();
		invalidate();
	}

	final void zoomInAt(float x, float y) {
		float target = Math.min(MAX_ZOOM, zoom * 2.0f);
		float factor = target / zoom;
		zoom = target;
		zoomMatrix.postScale(factor, factor, x, y);
		zoomUpdated();
		renderPage();
	}

	final void zoomOutAt(float x, float y) {
		resetZoom();
		setScaleMode(false);
	}

	private void zoomUpdated() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = pageRect();
			float dx = 0.0f;
			float dy = 0.0f;
			if (rect.width() <= getWidth()) {
				dx = getWidth() / 2.0f - rect.centerX();
			} else if (rect.left > 0.0f) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = getHeight() / 2.0f - rect.centerY();
			} else if (rect.top > 0.0f) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			zoomMatrix.postTranslate(dx, dy);
		}
		cancelRenderTasks();
		zoomChanged = true;
		if (scaleMode != zoom > 1.0f) {
			setScaleMode(zoom > 1.0f);
		}
		invalidate();
	}

	private Matrix totalMatrix() {
		Matrix matrix = new Matrix(getImageMatrix());
		if (cropMode) {
			matrix.postConcat(cropBaseMatrix);
		}
		matrix.postConcat(zoomMatrix);
		return matrix;
	}

	private RectF pageRect() {
		Drawable drawable = getDrawable();
		RectF rect = new RectF(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		totalMatrix().mapRect(rect);
		return rect;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (getDrawable() == null || (zoom <= 1.0f && !cropMode)) {
			return false;
		}
		RectF rect = pageRect();
		return direction < 0 ? rect.left < -1.0f : rect.right > getWidth() + 1.0f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (editMode && lightPenController != null && getDrawable() != null) {
			lightPenController.onTouch(this, event);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				activity.updateUndoRedo();
			}
			return true;
		}
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_UP && zoomChanged) {
			zoomChanged = false;
			renderPage();
		}
		return true;
	}

	/**
	 * Renders the visible part of a zoomed page at screen resolution through the bitmap service.
	 */
	public void renderPage() {
		cancelRenderTasks();
		Drawable drawable = getDrawable();
		if (drawable == null || !bigPageMode || bitmapService == null || zoom <= 1.0f && !cropMode) {
			return;
		}
		Matrix matrix = totalMatrix();
		RectF shown = pageRect();
		RectF visible = new RectF(0.0f, 0.0f, getWidth(), getHeight());
		if (!visible.intersect(shown)) {
			return;
		}
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		RectF region = new RectF(visible);
		inverse.mapRect(region);
		SpriteState state = new SpriteState();
		state.positionX = region.left;
		state.positionY = region.top;
		state.scaleX = shown.width() / drawable.getIntrinsicWidth();
		state.width = visible.width();
		state.height = visible.height();
		RenderTask task = new RenderTask(this);
		runningTasks.add(task);
		task.execute(state);
	}

	public final void cancelRenderTasks() {
		for (RenderTask task : runningTasks) {
			task.cancel(true);
		}
		runningTasks.clear();
		overlayTile = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(zoomMatrix);
		if (cropMode) {
			canvas.concat(cropBaseMatrix);
		}
		super.onDraw(canvas);
		canvas.restore();
		if (getDrawable() == null) {
			return;
		}
		if (overlayTile != null && overlayRect != null) {
			canvas.drawBitmap(overlayTile, null, overlayRect, null);
		}
		if (mediaAreaController != null) {
			mediaAreaController.draw(canvas, this);
		}
		if (lightPenController != null) {
			lightPenController.draw(canvas, this);
		}
	}

	static final class RenderTask extends AsyncTask<SpriteState, Void, Bitmap> {
		private final ReaderImageView view;

		RenderTask(ReaderImageView view) {
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(SpriteState... states) {
			try {
				if (states.length == 1) {
					SpriteState state = states[0];
					Bitmap bitmap = Bitmap.createBitmap((int) state.width, (int) state.height, Bitmap.Config.ARGB_8888);
					bitmap.eraseColor(0xffffffff);
					return view.bitmapService.pasteBitmap(state.positionX, state.positionY, state.scaleX, bitmap);
				}
				SpriteState left = states[0];
				SpriteState right = states[1];
				BookPagerAdapter adapter = (BookPagerAdapter) view.readerViewPager.adapter;
				int leftPage = BookPagerAdapter.findAdjacentPage(adapter.book, view.position, !BookActivity.ascending, view.doublePage);
				int rightPage = BookPagerAdapter.findAdjacentPage(adapter.book, view.position, BookActivity.ascending, view.doublePage);
				return view.bitmapService.renderPath(leftPage, rightPage,
						new float[] { left.width, left.height, left.width + left.opacity, left.height + left.rotation },
						new float[] { right.width, right.height, right.width + right.opacity, right.height + right.rotation },
						left.scaleX);
			} catch (RemoteException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			view.runningTasks.remove(this);
			if (bitmap == null || isCancelled() || view.getDrawable() == null) {
				return;
			}
			RectF rect = view.pageRect();
			if (!rect.intersect(0.0f, 0.0f, view.getWidth(), view.getHeight())) {
				return;
			}
			view.overlayRect = rect;
			view.overlayTile = bitmap;
			view.invalidate();
		}
	}
}
