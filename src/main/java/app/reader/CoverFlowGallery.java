/*
 * Draws book covers in a cover-flow style by giving each child a 3D camera matrix based on its
 * horizontal distance from the content center. centerX is set in onSizeChanged and read on every
 * transformation, and currentAngle, chosen by setPortrait, shifts covers sideways. It also listens
 * for download and cover updates, finds visible cover views by book title, and posts view
 * refreshes to the UI thread. Flings slower than a density-based threshold are ignored.
 */
package app.reader;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

import tw.edu.ncl.reader.R;

public class CoverFlowGallery extends Gallery implements TaskListener, PairCallback {
    private Context context;
    private Camera camera = new Camera();
    /**
     * Horizontal center of the padded content area in pixels; it stays 0 until the first
     * onSizeChanged.
     */
    private int centerX;
    private int maxRotationAngle = 0;
    /**
     * Base z offset in applyTransform's zoomAmount; rotation and layer depth are added to it.
     */
    private int maxZoom = -380;
    /**
     * X offset passed to the camera translation in applyTransform, taken from the portrait or
     * landscape resource value.
     */
    private float currentAngle;
    private boolean alphaMode = true;
    private boolean circleMode = false;
    private float portraitAngle;
    private float landscapeAngle;

    public CoverFlowGallery(Context ctx) {
        super(ctx);
        this.context = ctx;
        this.setStaticTransformationsEnabled(true);
        loadConfig();
    }

    public CoverFlowGallery(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        this.setStaticTransformationsEnabled(true);
        loadConfig();
    }

    public CoverFlowGallery(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
        this.context = ctx;
        this.setStaticTransformationsEnabled(true);
        loadConfig();
    }
    
    private void loadConfig() {
    	// Both values come from string resources, and parseFloat throws NumberFormatException if
    	// either is not numeric.
    	portraitAngle = Float.parseFloat(getResources().getString(R.string.CoverFlowPortraitAngle));
    	landscapeAngle = Float.parseFloat(getResources().getString(R.string.CoverFlowLandscapeAngle));
    	DisplayMetrics metrics = getResources().getDisplayMetrics();
    	// This is 25 dp in pixels, so a density of 2.0 gives 50; onFling compares horizontal
    	// velocity against it.
    	flingThreshold = (int) (metrics.density * 25);
    }
    
    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    public void setCircleMode(boolean isCircle) {
        this.circleMode = isCircle;
    }

    public void setAlphaMode(boolean isAlpha) {
        this.alphaMode = isAlpha;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // A child is placed in one of five cases by where its center lies relative to centerX:
        // more than 50 px right, up to 50 px right, exactly centered, within 20 px left, or
        // farther left.
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int childWidth = child.getWidth();
        int rotationAngle = 0;

        ImageView iv = (ImageView) child;
        iv.setAlpha(255);

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        // Far-right covers get a 90° Y rotation at full alpha; when maxRotationAngle is below 90,
        // applyTransform skips the zoom translation for them.
        if (childCenter > centerX + 50) {
            rotationAngle = 90;
            this.applyTransform(iv, t, rotationAngle, false, 0);
        }
        else if (childCenter > centerX) {
            // Covers just right of center are drawn flat at about half alpha (127 of 255).
            iv.setAlpha(128 - 1);
            rotationAngle = 0;
            this.applyTransform(iv, t, rotationAngle, true, 0);
        }
        else if (childCenter == centerX) {
            rotationAngle = 0;
            this.applyTransform(iv, t, rotationAngle, true, 0);
        }
        else if (childCenter >= centerX - 20) {
            // Covers up to 20 px left of center count as centered: flat, full alpha, no extra
            // layer depth.
            rotationAngle = 0;
            this.applyTransform(iv, t, rotationAngle, true, 0);
        }
        else {
            // Both zoomCount and rotation scale with the distance measured in cover widths; e.g.
            // width 100 and distance 150 give zoomCount 1 and, with maxRotationAngle 30, 45°
            // clamped to 30°.
            int zoomCount = Math.abs(childCenter - centerX) / childWidth; // 圖片被第幾層
            rotationAngle = (int) (((float) (centerX - childCenter) / childWidth) * this.maxRotationAngle);

            if (Math.abs(rotationAngle) > this.maxRotationAngle) {
                rotationAngle = (rotationAngle < 0) ? -this.maxRotationAngle : this.maxRotationAngle;
            }
            this.applyTransform(iv, t, rotationAngle, false, zoomCount);
        }
        // Returning true tells Gallery to apply t to this child.
        return true;
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    	// E.g. width 800 with left and right paddings 20 and 40 gives 740/2+20 = 390.
    	centerX = (getWidth()-getPaddingLeft()-getPaddingRight())/2 + getPaddingLeft();
    	super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Builds the child's matrix in t by moving the camera, rotating about Y, and recentering so
     * that the rotation pivots on the image middle; width and height come from the view's layout
     * params.
     */
    private void applyTransform(ImageView imageView, Transformation t, int rotationAngle, boolean last, int zoomCount) {
        // The save and restore calls bracket each call, so camera moves for one child do not carry
        // into the next.
        this.camera.save();

        final Matrix imageMatrix = t.getMatrix();
        final int imageHeight = imageView.getLayoutParams().height;
        final int imageWidth = imageView.getLayoutParams().width;
        final int rotation = Math.abs(rotationAngle);

        this.camera.translate(0.0f, 0.0f, 100.0f);
        // zoomAmount = maxZoom + 1.5 × rotation, plus 100 × 1.5^zoomCount for non-last covers;
        // with maxZoom -380 and rotation 0, a centered cover gets -380 and a layer-1 cover
        // -380+150 = -230.
        if (rotation <= maxRotationAngle) {
            float zoomAmount;
            if (last)
                zoomAmount = (float)(this.maxZoom + rotation * 1.5);
            else
                zoomAmount = (float)(this.maxZoom + rotation * 1.5 + Math.pow(1.5, zoomCount) * 100);

            this.camera.translate(currentAngle, 0.0f, zoomAmount);
        }

        this.camera.rotateY(rotationAngle);
        this.camera.getMatrix(imageMatrix);
        // preTranslate moves the image center to the origin before the camera matrix applies, and
        // postTranslate moves it back.
        imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));
        imageMatrix.postTranslate((imageWidth / 2), (imageHeight / 2));
        this.camera.restore();
    }

	@Override
	public final void onTaskUpdate(DownloadRequest request) {
		try {
			LibraryBook book = request.book;
			// The book whose vendorId+userId equals the two joined resource strings is flagged
			// new, the same key SearchAdapter.loadBooks treats as new.
			if ((book.vendorId+book.userId).equals(context.getString(R.string.ServerCIOISH)+context.getString(R.string.SearchSpecial)))
				book.isNew = true;

			((SearchAdapter) getAdapter()).replaceBook(book);
			// Each visible child with the same title gets a BookBinder posted to the UI thread;
			// any exception in this method is caught and dropped.
			for (int i=0;i<getChildCount();i++) {
				final CoverView cv = (CoverView) getChildAt(i);
				if (((CoverView) getChildAt(i)).book.title.equals(book.title))
					post(new BookBinder(this, cv, book));
			}
		} catch (Exception e) { }
	}
	
	private int flingThreshold;

	@Override
	public final void onPair(StringPair pair) {
		// Cover views are matched by comparing pair.second with the book title, and each match
		// gets a BitmapRefresher posted.
		for (int i=0;i<getChildCount();i++) {
			final CoverView cv = (CoverView) getChildAt(i);
			if (cv.book.title.equals(pair.second))
				post(new BitmapRefresher(this, cv));
		}
	}
	
	public void setPortrait(boolean portrait) {
		if (portrait) currentAngle = portraitAngle;
		else currentAngle = landscapeAngle;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal speed counts; a slower fling returns false and Gallery does not fling.
		if (velocityX>flingThreshold || velocityX<-flingThreshold)
			return super.onFling(e1, e2, velocityX, velocityY);
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Selection callbacks during a fling are on while a finger is down and off after it lifts.
		if (event.getAction()==MotionEvent.ACTION_DOWN)
			setCallbackDuringFling(true);
		else if (event.getAction()==MotionEvent.ACTION_UP)
			setCallbackDuringFling(false);
		return super.onTouchEvent(event);
	}

}
