package app.reader;

import android.graphics.drawable.Drawable;

/**
 * ActionItem object used in Popup
 * @see HorizontalActionPopup
 */
public final class ActionItem {
	/** popup action ID */
    public int actionId = -1;

    private String title = null;

    /**
     * Constructor
     */
    private ActionItem(byte unused) {
    	// actionId stays -1 until a caller sets it. Clicks report this id, not the item's
    	// position.
    	this.actionId = -1;
    }
    
    /** 
     * Constructor
     */
    public ActionItem() {
    	this((byte) 0);
    }
    
    /**
     * Action Item icon
     */
    public Drawable icon = null;
}
