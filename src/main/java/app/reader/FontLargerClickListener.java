package app.reader;

import android.view.View;

final class FontLargerClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  FontLargerClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    popup.textZoom += 20;
    popup.host.setTextZoomLevel(popup.textZoom);
    popup.updateFontButtons();
  }
}
