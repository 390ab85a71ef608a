package app.reader;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that keeps a fit-system-windows listener and otherwise
 * leaves inset handling to the default implementation.
 */
public class FitWindowsFrameLayout extends FrameLayout implements ActionListener.ActionCallback {

	private ReportFragment.StateProvider fitWindowsListener;

	public FitWindowsFrameLayout(Context context) {
		super(context);
	}

	public FitWindowsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier listener.
	 */
	public void setOnFitSystemWindowsListener(ReportFragment.StateProvider listener) {
		this.fitWindowsListener = listener;
	}


	/**
	 * Insets are handled by FrameLayout as is. The listener set above is not called from here.
	 */
	@Override
	protected boolean fitSystemWindows(Rect insets) {
		return super.fitSystemWindows(insets);
	}
}
