/*
 * Dialog button listener for the library screen. On click it logs an analytics event through
 * FlurryAgent, tagged with the id of the selected item's book, then hands control to
 * LibraryActivity.handleConfirm.
 */
package app.reader;

import activity.LibraryActivity;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class ConfirmClickListener3 implements DialogInterface.OnClickListener {
    private LibraryActivity activity;

    public ConfirmClickListener3(LibraryActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Map<String, String> params = new HashMap<>();
        // The book id is read before handleConfirm runs, so the event records the selection as it
        // was at the click.
        params.put(AnalyticsEvents.PARAM_BOOK, LibraryActivity.getSelectedItem(this.activity).book.id);
        FlurryAgent.logEvent(AnalyticsEvents.LIBRARY_DIALOG_CONFIRM, params);
        LibraryActivity.handleConfirm(this.activity);
    }
}
