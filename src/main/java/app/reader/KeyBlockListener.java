/*
 * Consumes every key event on the annotation preview, so hardware keys cannot edit its text.
 */
package app.reader;

import android.view.KeyEvent;
import android.view.View;

/**
 * 阻擋輸入
 */
final class KeyBlockListener implements View.OnKeyListener {
    private AnnotationDialog dialog;

    KeyBlockListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        return true; //block all key events
    }
}
