package app.reader;

import android.view.View;

final class OptionThreeClickListener implements View.OnClickListener {
  private ReaderControlPopup popup;

  OptionThreeClickListener(ReaderControlPopup popup) {
    this.popup = popup;
  }

  @Override
  public final void onClick(View view) {
    popup.host.spreadMode = DisplayMode.ERASE;
    popup.host.updateLayoutMetrics();
    popup.host.updateViews();
    popup.dismiss();
  }
}
