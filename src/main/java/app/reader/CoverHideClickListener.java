/*
 * Click handler that hides the library activity's cover view and then clears its image so the view
 * no longer holds the drawable.
 */
package app.reader;

import activity.LibraryActivity;

import android.view.View;

public final class CoverHideClickListener implements View.OnClickListener {
    private LibraryActivity activity;

    public CoverHideClickListener(LibraryActivity library) {
        super();
        activity = library;
    }

    @Override
    public final void onClick(View paramView) {
        LibraryActivity.getCoverView(activity).setVisibility(View.GONE);
        LibraryActivity.getCoverView(activity).setImageDrawable(null);
    }
}
