/*
 * Handles a tap on the annotated-thumbnails toolbar button. It marks the third button pressed,
 * loads the book's unsynced pen notes, and fills the thumbnail grid with two columns of pages that
 * have unsynced notes or bookmarks.
 */
package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class AnnotatedThumbsClickListener implements View.OnClickListener {
    private ThumbPreviewActivity activity;

    AnnotatedThumbsClickListener(ThumbPreviewActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        this.activity.fifthButton.setVisibility(View.VISIBLE);
        this.activity.updateButtonBackgrounds();
        FlurryAgent.logEvent(LogActionNames.thumbsAnnotate);
        // These three backgrounds are set after updateButtonBackgrounds, so they replace anything
        // it set on these buttons.
        this.activity.firstButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn);
        this.activity.secondButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn);
        this.activity.thirdButton.setBackgroundResource(tw.edu.ncl.reader.R.drawable.reader_toolbar_btn_on_press);
        this.activity.items = new PenNoteDao().getUnsyncedNotes(this.activity.book.title);
        // A null note list hides the fifth button again, undoing the show at the start of this
        // method.
        if (this.activity.items == null) {
            this.activity.fifthButton.setVisibility(View.INVISIBLE);
        }
        List<Integer> obj = new PenNoteDao().getUnsyncedPageNumbers(this.activity.book.title);
        List<Integer> bookMarks = new MarkedPageDao().getUnsyncedPages(this.activity.book.title);
        // Pen-note pages are copied as-is, and bookmark pages are added only if absent. For
        // example, notes on [3,7] and bookmarks on [7,2] give [3,7,2], which the sort turns into
        // [2,3,7].
        List<Integer> allPins = new ArrayList<>();
        if (obj != null) {
            for (Integer i : obj) {
                allPins.add(i);
            }
        }
        if (bookMarks != null) {
            for (Integer i2 : bookMarks) {
                if (!allPins.contains(i2)) {
                    allPins.add(i2);
                }
            }
        }
        this.activity.thumbGrid.setNumColumns(2);
        Collections.sort(allPins);
        this.activity.secondaryAdapter.annotations = this.activity.items;
        // The cast holds because allPins was created as an ArrayList.
        this.activity.secondaryAdapter.pageNumbers = (ArrayList) allPins;
        this.activity.thumbGrid.setAdapter(this.activity.secondaryAdapter);
        // Runs after both adapter fields are replaced so the grid redraws from the new data.
        this.activity.secondaryAdapter.notifyDataSetChanged();
    }
}
