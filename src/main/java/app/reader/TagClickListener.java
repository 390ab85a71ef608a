/*
 * Applies the clicked swatch's tag color, through applyStyle, to whichever target selectedTab
 * names.
 */
package app.reader;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    private AnnotationDialog dialog;

    TagClickListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.applyStyle((String) view.getTag(), dialog.selectedTab);
    }
}
