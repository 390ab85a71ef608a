package app.reader;

import android.view.View;

final class OptionOneClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  OptionOneClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    popup.host.spreadMode = DisplayMode.HIGHLIGHT;
    popup.host.updateLayoutMetrics();
    popup.host.updateViews();
    popup.dismiss();
  }
}
