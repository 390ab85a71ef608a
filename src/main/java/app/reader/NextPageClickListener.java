/*
 * Moves the host legacy reader to the next page on each click, printing and swallowing any
 * exception the page turn throws.
 */
package app.reader;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
  
  private LegacyReaderActivity host;
  
  NextPageClickListener(LegacyReaderActivity view)
  {
    this.host = view;
  }
  
  @Override
  public final void onClick(View view)
  {
    try {
      this.host.goToNextPage();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }
}
