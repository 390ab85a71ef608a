package app.reader;

import android.view.View;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

final class PageNoteSaveClickListener implements View.OnClickListener {
    private final BookActivity activity;
    private final PageNoteDialog dialog;
    private final NoteStore noteStore;

    PageNoteSaveClickListener(BookActivity activity, PageNoteDialog dialog, NoteStore noteStore) {
        this.activity = activity;
        this.dialog = dialog;
        this.noteStore = noteStore;
    }

    @Override
    public final void onClick(View view) {
        EditText input = (EditText) dialog.findViewById(R.id.annotationiv_text);
        if (input.getText().length() == 0) {
            for (Object note : noteStore.notes) {
                new PenNoteDao().delete((PageThumbnail) note);
            }
            noteStore.notes.clear();
        } else {
            noteStore.updateNote(input.getText().toString());
        }
        dialog.dismiss();
    }
}
