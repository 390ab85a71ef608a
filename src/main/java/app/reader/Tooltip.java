package app.reader;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * Tooltip before API 26: a long press shows the text in a toast; empty text removes it.
 */
final class Tooltip implements View.OnLongClickListener {
    private final CharSequence text;

    private Tooltip(CharSequence text) {
        this.text = text;
    }

    static void setTooltipText(View view, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
        } else {
            view.setOnLongClickListener(new Tooltip(text));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        Toast.makeText(v.getContext(), this.text, Toast.LENGTH_SHORT).show();
        return true;
    }
}
