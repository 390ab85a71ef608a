package app.reader;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.view.AbsSavedState;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

final class EditorOwner {
    Guard guard;
    Listener editText;
    SuggestionAdapter suggestionAdapter;

    final void applyText(CharSequence text) {
        this.editText.setText(text);
        if (text != null) {
            this.editText.setSelection(text.length());
        }
    }

    final void selectItem(int position) {
        Cursor cursor = this.suggestionAdapter.cursor;
        if (cursor != null && cursor.moveToPosition(position)) {
            applyText(this.suggestionAdapter.getTextFromCursor(cursor));
        }
        this.editText.dismissDropDown();
    }

    interface Guard {
        boolean isActive();
    }

    static final class SuggestionAdapter {
        Cursor cursor;

        final String getTextFromCursor(Cursor cursor) {
            int column = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY);
            return column < 0 ? null : cursor.getString(column);
        }
    }

    static final class Listener extends AutoCompleteTextView {
        Listener(Context context) {
            super(context);
        }

        static void showSoftKeyboard(Listener listener) {
            InputMethodManager manager = (InputMethodManager) listener.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(listener, 0);
        }
    }

    static final class SavedState extends AbsSavedState {
        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
        }
    }
}
