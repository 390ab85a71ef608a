/*
 * Background thread that finds the WebView for the host's page state in slot 2 and, when that
 * state starts at index 0, loads the slot and waits; exceptions are swallowed.
 */
package app.reader;

import android.webkit.WebView;

final class Loader extends Thread {
   private LegacyReaderActivity host;

   Loader(LegacyReaderActivity host) {
      this.host = host;
   }

   @Override
   public final void run() {
      try {
         PageLayoutMap span = (PageLayoutMap)this.host.pageStates.get(2);
         // The page state's pageNumber serves as the view id within the flipper.
         WebView wv = (WebView)this.host.pageFlipper.findViewById(span.pageNumber);
         if(span != null && span.startIndex == 0) {
            this.host.loadSlotAndWait(2, wv);
         }
      } catch (Exception ignored) {
         ;
      }
   }
}
