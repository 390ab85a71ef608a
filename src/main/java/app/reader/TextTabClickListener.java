/*
 * Handles a click on the text color tab by shading it darker gray and resetting the background and
 * border tab rows to the off-white used for unselected rows, then updating selectedTab.
 */
package app.reader;

import android.graphics.Color;
import android.view.View;

final class TextTabClickListener implements View.OnClickListener {
    private AnnotationDialog dialog;

    TextTabClickListener(AnnotationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.textTab.setBackgroundColor(Color.rgb(206, 206, 206));
        dialog.backgroundTab.setBackgroundColor(Color.rgb(248, 248, 240));
        dialog.borderTab.setBackgroundColor(Color.rgb(248, 248, 240));
        dialog.selectedTab = 2;
    }
}
