/*
 * Handles a choice from the popup shown over a fresh text selection: 1 highlights, 2 shares and 3
 * searches the selected text, each posted to the activity's UI thread. For every position,
 * including unmatched ones, it then sends an empty message to highlightHandler and marks the menu
 * as no longer shown.
 */
package app.reader;

final class SelectionMenuListener implements HorizontalActionPopup.ItemSelectListener {

    final EpubWebView owner;

    SelectionMenuListener(EpubWebView ow) {
        owner = ow;
    }

    @Override
    public final void onItemSelected(int position) {
        switch (position) {
        case 1: //highlight
            (owner).activity.runOnUiThread(new SelectionHighlightRunnable(
                    this));
            break;

        case 2: //share
            (owner).activity.runOnUiThread(new ShareTextRunnable(this));
            break;

        case 3: //search
        {
            EpubReaderActivity act = (owner).activity;
            act.runOnUiThread(new SearchRunnable(act, (owner).selectedText));
        }
            break;
        }

        owner.highlightHandler.sendEmptyMessage(0);
        owner.menuShown = false;
    }
}
