package app.reader;

import activity.LibraryActivity;

import android.view.View;
import android.view.ViewGroup;

public final class ViewScaler implements Callback {
    private LibraryActivity activity;

    public ViewScaler(LibraryActivity activity) {
        this.activity = activity;
    }

    public ViewScaler() {
    }

    /**
     * Divides margins and fixed sizes of the view and all descendants by f, children first,
     * truncating: with f = 2 a margin of 15 becomes 7.
     */
    public static void scaleMargins(View view, float f) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scaleMargins(((ViewGroup) view).getChildAt(i), f);
            }
        }
        // Throws ClassCastException if the params are not MarginLayoutParams; views without params
        // are left as they are.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (marginLayoutParams == null) {
            return;
        }
        marginLayoutParams.leftMargin = (int) (((float) marginLayoutParams.leftMargin) / f);
        marginLayoutParams.topMargin = (int) (((float) marginLayoutParams.topMargin) / f);
        marginLayoutParams.rightMargin = (int) (((float) marginLayoutParams.rightMargin) / f);
        marginLayoutParams.bottomMargin = (int) (((float) marginLayoutParams.bottomMargin) / f);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which must not be scaled.
        if (!(marginLayoutParams.width == -1 || marginLayoutParams.width == -2)) {
            marginLayoutParams.width = (int) (((float) marginLayoutParams.width) / f);
        }
        if (!(marginLayoutParams.height == -1 || marginLayoutParams.height == -2)) {
            marginLayoutParams.height = (int) (((float) marginLayoutParams.height) / f);
        }
    }

    @Override
    public final void onComplete() {
        // 0 is View.VISIBLE; the list is shown and raised before its filter is cleared.
        LibraryActivity.getItemListView(this.activity).setVisibility(View.VISIBLE);
        LibraryActivity.getItemListView(this.activity).bringToFront();
        LibraryActivity.getItemListView(this.activity).setBookFilter(null, null, true);
    }
}
