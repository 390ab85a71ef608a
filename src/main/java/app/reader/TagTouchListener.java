/*
 * Gives press feedback on the color swatches: a swatch flashes white while pressed and gets its
 * own color back on release.
 */
package app.reader;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import tw.edu.ncl.reader.R;

final class TagTouchListener implements View.OnTouchListener {
    private AnnotationDialog dialog;

    TagTouchListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Remembers which swatch went down and stops any animation on the preview panel.
                dialog.lastPressedTag = (String) view.getTag();
                dialog.previewPanel.clearAnimation();
                view.setBackgroundColor(Color.WHITE);
                break;
            }
            case MotionEvent.ACTION_UP: {
                String actualStyle = (String) view.getTag();
                // Restores the swatch only when its tag matches the remembered one. The
                // transparent swatch gets the alpha0 drawable; others get their parsed tag color,
                // e.g. "#FFFF0000" becomes opaque red.
                if (actualStyle.equals(dialog.lastPressedTag)) {
                    if (((String) view.getTag()).equals("#00000000")) {
                        view.setBackgroundResource(R.drawable.alpha0);
                    } else {
                        view.setBackgroundColor(AnnotationDialog.parseColor(((String) view.getTag()).replace("#", "")));
                    }
                }
                break;
            }
        }
        // Returning false leaves the event unconsumed, so the view still delivers the click to
        // TagClickListener.
        return false;
    }
}
