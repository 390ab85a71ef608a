package app.reader;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * GL surface of the page reader; touches go to its renderer.
 */
public class PageSurfaceView extends GLSurfaceView {
	private PageRenderer renderer;

	public PageSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(PageRenderer renderer) {
		this.renderer = renderer;
		super.setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return renderer.onTouchEvent(event);
	}
}
