package app.reader;

import android.view.View;

final class RetryClickListener2 implements View.OnClickListener {
  
  private ReaderActivity host;
  
  RetryClickListener2(ReaderActivity view)
  {
    this.host = view;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Any exception from page navigation is printed and dropped, so the click never propagates it.
    try {
      this.host.goToNextPage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
