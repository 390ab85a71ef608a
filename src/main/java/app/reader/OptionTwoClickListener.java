package app.reader;

import android.view.View;

final class OptionTwoClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  OptionTwoClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    popup.host.spreadMode = DisplayMode.BOOKMARK;
    popup.host.updateLayoutMetrics();
    popup.host.updateViews();
    popup.dismiss();
  }
}
