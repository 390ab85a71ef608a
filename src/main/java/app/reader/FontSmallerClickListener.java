/*
 * Lowers the popup's text zoom by 20, applies it to the reader and re-checks which font buttons
 * stay clickable.
 */
package app.reader;

import android.view.View;

final class FontSmallerClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  FontSmallerClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    popup.textZoom -= 20;
    popup.host.setTextZoomLevel(popup.textZoom);
    popup.updateFontButtons();
  }
}
