/*
 * Logs a deleteBook analytics event keyed by the book's server key, reaching the book and cabinet
 * through the owning ConfirmClickListener's context, then clears the busy flag.
 */
package app.reader;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public final class ContinueReadingCallback implements Callback {
  ContinueReadingCallback(ConfirmClickListener owner) {
    this.owner = owner;
  }

  private ConfirmClickListener owner;

  public final void onComplete() {
    HashMap params = new HashMap();
    params.put(LogActionNames.brn, this.owner.context.book.serverKey);
    FlurryAgent.logEvent(LogActionNames.deleteBook, params);
    this.owner.context.reader.setBusy(false);
  }

  public ContinueReadingCallback() {
  }
}
