package app.reader;

import android.view.View;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

final class PageNoteClearClickListener implements View.OnClickListener {
    private final BookActivity activity;
    private final NoteStore noteStore;
    private final PageNoteDialog dialog;

    PageNoteClearClickListener(BookActivity activity, NoteStore noteStore, PageNoteDialog dialog) {
        this.activity = activity;
        this.noteStore = noteStore;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((EditText) dialog.findViewById(R.id.annotationiv_text)).setText("");
    }
}
