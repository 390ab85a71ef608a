/*
 * Refreshes the library's tag button and filter view after a tag changes. If the button shows
 * oldTag, its label becomes newTag, or the new_tag string when newTag is null, and newTag is
 * selected. The activity's filter string is always reapplied, using "" when it is null.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import activity.LibraryActivity;

import android.view.View;
import android.widget.Button;

public final class TagChangeListener {
    private LibraryActivity activity;
    private View view;

    public final void updateTag( String oldTag, String newTag) {
        Button button = (Button) this.view;
        if (button.getText().toString().equals(oldTag)) {
            button.setText(newTag == null ? this.activity.getString(R.string.new_tag) : newTag);
            LibraryActivity.getFilterView(this.activity).setSelectedTag(newTag);
        }
        LibraryActivity.getFilterView(this.activity).setFilterString(LibraryActivity.getFilterString(this.activity) == null ? "" : LibraryActivity.getFilterString(this.activity));
    }

    public TagChangeListener( LibraryActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
}
