package app.reader;

import android.view.View;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

final class ButtonClickListener16 implements View.OnClickListener {
    private final BookActivity activity;
    private final NoteStore noteStore;
    private final AnnotationDialog2 dialog;

    ButtonClickListener16(BookActivity activity, NoteStore noteStore, AnnotationDialog2 dialog) {
        this.activity = activity;
        this.noteStore = noteStore;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ((EditText) dialog.findViewById(R.id.annotationiv_text)).setText("");
    }
}
