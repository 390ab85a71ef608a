/*
 * Click handler that asks the LegacyReaderActivity to go back one page.
 */
package app.reader;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener {
    private LegacyReaderActivity activity;

    PreviousPageClickListener(LegacyReaderActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        // Any exception is printed and swallowed, so it never leaves this click handler.
        try {
            this.activity.goToPreviousPage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
