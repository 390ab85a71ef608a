/*
 * The page-note dialog's save handler. It reads the text from the dialog's annotation field,
 * passes it to the note store's updateNote, and then dismisses the dialog.
 */
package app.reader;

import android.view.View;
import android.widget.EditText;

import tw.edu.ncl.reader.R;

final class TextInputClickListener implements View.OnClickListener {
	
	private BookActivity parent;
	private NoteStore callback;
	private PageNoteDialog dialog;

	TextInputClickListener(BookActivity activity, NoteStore callback,
			PageNoteDialog dialog) {
		super();
		this.parent = activity;
		this.callback = callback;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		EditText input = (EditText) dialog.findViewById(R.id.annotationiv_text);
		String text = input.getText().toString();
		callback.updateNote(text);
		dialog.dismiss();
	}
}
