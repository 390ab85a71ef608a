/*
 * Turns a dialog cancel into an error report followed by a dismissal callback.
 */
package app.reader;

import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicReference;

public abstract class CancelAwareDialogTask extends LifecycleHook implements DialogInterface.OnCancelListener {

  private final AtomicReference<ClientBuilder> contentOperationRef = new AtomicReference<>();

  protected abstract void onError(ResultMessage message, int errorCode);

  protected abstract void onDismissed();

  @Override
  public void onCancel(final DialogInterface dialog) {
    ResultMessage message = new ResultMessage(13, null);
    ClientBuilder contentOperation = contentOperationRef.get();
    int errorCode = contentOperation == null ? -1 : contentOperation.errorCode;
    onError(message, errorCode);
    contentOperationRef.set(null);
    onDismissed();
  }
}
