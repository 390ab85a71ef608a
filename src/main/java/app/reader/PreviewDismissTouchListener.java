/*
 * Any touch clears the bitmap from the activity's bookmark icon view and hides it. Returning true
 * consumes the event so it goes no further.
 */
package app.reader;

import android.view.MotionEvent;
import android.view.View;

final class PreviewDismissTouchListener implements View.OnTouchListener {
    private HelpImageClickListener owner;

    PreviewDismissTouchListener(HelpImageClickListener helpImageClickListener) {
        this.owner = helpImageClickListener;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        BookActivity.bookmarkIconOf(this.owner.owner).setImageBitmap(null);
        BookActivity.bookmarkIconOf(this.owner.owner).setVisibility(View.GONE);
        return true;
    }
}
