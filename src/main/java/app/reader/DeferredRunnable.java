package app.reader;

/**
 * Calls showSoftKeyboard on the held listener when it runs.
 */
final class DeferredRunnable implements Runnable {
  final EditorOwner.Listener owner;
  DeferredRunnable(EditorOwner.Listener listener) {
    owner = listener;
  }
  @Override
  public final void run() {
    EditorOwner.Listener.showSoftKeyboard(owner);
  }
}
