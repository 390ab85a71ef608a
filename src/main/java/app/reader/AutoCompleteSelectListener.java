/*
 * Copies the selected suggestion into the owner's editor. The adapter's cursor is moved to the
 * selected position, and that row's text is passed to applyText.
 */
package app.reader;

import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

final class AutoCompleteSelectListener implements AdapterView.OnItemSelectedListener {
    final EditorOwner owner;

    AutoCompleteSelectListener(EditorOwner editorOwner) {
        this.owner = editorOwner;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Proceeds only when there is no guard or the guard is inactive.
        if ((this.owner.guard == null) || (this.owner.guard.isActive() ^ true)) {
            Editable editable = this.owner.editText.getText();

            Cursor cursor = this.owner.suggestionAdapter.cursor;
            if (cursor != null) {
                // If the cursor cannot reach the row, or the row yields null text, the editor's
                // current text is applied again instead. A null cursor applies nothing.
                if (cursor.moveToPosition(position)) {
                    String text = this.owner.suggestionAdapter.getTextFromCursor(cursor);
                    if (text != null) {
                        this.owner.applyText(text);
                    } else {
                        this.owner.applyText(editable);
                    }
                } else {
                    this.owner.applyText(editable);
                }
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
