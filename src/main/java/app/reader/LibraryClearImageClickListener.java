/*
 * A click handler that hides the activity's clear image and also drops its drawable, reaching the
 * view through LibraryActivity's static accessor.
 */
package app.reader;

import activity.LibraryActivity;

import android.view.View;

public final class LibraryClearImageClickListener implements View.OnClickListener {

    private LibraryActivity activity;
    
    public LibraryClearImageClickListener(LibraryActivity activity2) {
    	activity = activity2;
    	
    }

    @Override
    public final void onClick(View v) {
        LibraryActivity.getClearImage(activity).setVisibility(View.GONE);
        LibraryActivity.getClearImage(activity).setImageDrawable(null);
    }
}
