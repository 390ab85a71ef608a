package app.reader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * BasePopup class
 * All Popup-related classes should be derived from this class.
 */
public class BasePopup {
	/**
	 * BasePopup constructor.
	 * @param context Application context.
	 */
	public BasePopup(Context context) {
        // The touch interceptor dismisses the popup on touches outside it; see
        // BasePopupTouchListener.
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setTouchInterceptor(new BasePopupTouchListener(this));
        
        this.context = context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Called whenever the popup is dismissed.
     */
	protected void onDismiss() {
	}

	/**
	 * Must run before every show. It throws IllegalStateException if setContentView was never
	 * given a view.
	 */
	protected final void preparePopup() {
		if (this.contentView == null) {
			throw new IllegalStateException("setContentView was not called with a view to display.");
		}
		
		// PopupWindow only reacts to outside touches and the back key when it has a background, so
		// an empty BitmapDrawable is set.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.popupWindow.setTouchable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setContentView(this.contentView);		
	}

	/**
     * Set content view for the popup. 
     * Please make sure you define LayoutParams for the content view.
     * @param view A view.
	 */
	public final void setContentView(ViewGroup view) {
		this.contentView = view;
        this.popupWindow.setContentView(this.contentView);
	}

	/**
	 * Takes HorizontalActionPopup because it implements PopupWindow.OnDismissListener.
	 */
	public final void setOnDismissListener(HorizontalActionPopup popup) {
		this.popupWindow.setOnDismissListener(popup);	
	}

	public final void dismiss() {
		this.popupWindow.dismiss();
	}
	
	private Context context;
	
	private Drawable background = null;
	
	private ViewGroup contentView;

	/**
	 * Popup window
	 */
	protected PopupWindow popupWindow;
	
	/**
	 * Window manager
	 */
	protected WindowManager windowManager;
}
