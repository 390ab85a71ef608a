/*
 * When the tag popup closes, applies any selected tag to the library adapter, reapplies the
 * activity's filter string and shows the tag name on the anchor button. It then starts a
 * LibraryLoaderThread whether or not a tag was chosen.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

public final class TagPopupDismissListener implements PopupWindow.OnDismissListener {
    final LibraryActivity activity;
    private TagDisplayWindow tagWindow;
    private View anchor;

    public TagPopupDismissListener(LibraryActivity activity, TagDisplayWindow tagWindow, View view) {
        this.activity = activity;
        this.tagWindow = tagWindow;
        this.anchor = view;
    }

    @Override
    public final void onDismiss() {
        // The filter falls back to an empty string when the activity has none.
        Object obj = "";
        if (this.tagWindow.selectedTag != null) {
            CabinetGridView adapter = LibraryActivity.getAdapter(this.activity);
            String label = this.tagWindow.selectedTag.name;
            adapter.setSelectedTag(label);
            adapter = LibraryActivity.getAdapter(this.activity);
            if (LibraryActivity.getFilterString(this.activity) != null) {
                obj = LibraryActivity.getFilterString(this.activity);
            }
            adapter.setFilterString((String) obj);
            // A selected tag with a null name resets the button to the tagManager text. The anchor
            // must be a Button or the cast fails.
            if (this.tagWindow.selectedTag.name == null) {
                ((Button) this.anchor).setText(R.string.tagManager);
            } else {
                ((Button) this.anchor).setText(this.tagWindow.selectedTag.name);
            }
        }
        new LibraryLoaderThread(this).start();
    }
}
