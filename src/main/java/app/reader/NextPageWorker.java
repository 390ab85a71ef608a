/*
 * Background thread that reacts when slot 1 of the reader's page states holds an empty range,
 * meaning its end is below its start. It either loads slot 2's view and posts message 3 to
 * tocLoader, or shows slot 2's view at 0 and posts message 4.
 */
package app.reader;

import android.util.Log;
import android.webkit.WebView;

final class NextPageWorker extends Thread {
    LegacyReaderActivity reader;

    NextPageWorker(LegacyReaderActivity reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        PageLayoutMap page = (PageLayoutMap)this.reader.pageStates.get(1);
        // If end is exactly start minus one but slot 2 is missing or already searched, control
        // falls to the else branch instead.
        if(page.endIndex == page.startIndex - 1 && this.reader.pageStates.get(2) != null && !((PageLayoutMap)this.reader.pageStates.get(2)).hasSearched) {
            PageLayoutMap nextPage = (PageLayoutMap)this.reader.pageStates.get(2);
            if(nextPage != null && nextPage.startIndex == 0) {
                // The view is found in pageFlipper by using the page number as its id.
                WebView view = (WebView)this.reader.pageFlipper.findViewById(nextPage.pageNumber);

                try {
                    // This blocks until slot 2 is loaded, and message 3 is sent only if loading
                    // did not throw.
                    this.reader.loadSlotAndWait(2, view);
                    this.reader.tocLoader.sendEmptyMessage(3);
                } catch (Exception e) {
                    Log.w("NextPageWorker", "Loading page slot failed", e);
                }
            }
        } else if(page.endIndex < page.startIndex) {
            if(page.endIndex == page.startIndex - 1) {
                PageLayoutMap nextPage = (PageLayoutMap)this.reader.pageStates.get(2);
                if(nextPage != null && nextPage.startIndex > 0) {
                    LegacyReaderActivity.showPage((WebView)this.reader.pageFlipper.findViewById(nextPage.pageNumber), 0);
                }
            }

            // This is sent for any end below start, for example start 5 and end 3, even when no
            // page was shown.
            this.reader.tocLoader.sendEmptyMessage(4);
        }

    }
}
