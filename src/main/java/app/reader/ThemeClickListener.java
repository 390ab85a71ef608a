/*
 * Handles both theme buttons by highlighting the tapped one. When the host shows page numbers, it
 * records the choice in controlFlag, runs one of two TongWen scripts on both page views and
 * redraws after 100 ms. The popup closes on every tap.
 */
package app.reader;

import android.os.Handler;
import android.view.View;

final class ThemeClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  ThemeClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    boolean whiteSelected = true;
    // Any view other than the white button counts as the black one.
    if (view != popup.whiteThemeButton) whiteSelected = false;
    popup.setThemeHighlight(whiteSelected);
    EpubReaderActivity h = popup.host;
    if (h.showPageNumbers) {
      h.controlFlag = whiteSelected;
      if (whiteSelected) {
        h.firstPageView.loadUrl("javascript:TongWen.trans2Simp(null);");
        h.secondPageView.loadUrl("javascript:TongWen.trans2Simp(null);");
      } else {
        h.firstPageView.loadUrl("javascript:TongWen.trans2Trad(null);");
        h.secondPageView.loadUrl("javascript:TongWen.trans2Trad(null);");
      }
      Handler handler = new Handler();
      handler.postDelayed(new ViewInvalidateRunnable(h), 100L);
    }
    popup.dismiss();
  }
}
