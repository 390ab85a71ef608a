/*
 * Closes the table-of-contents screen when its finish button is tapped, returning to whichever
 * activity started it.
 */
package app.reader;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    private NcxReaderActivity activity;

    FinishOnClickListener(NcxReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
