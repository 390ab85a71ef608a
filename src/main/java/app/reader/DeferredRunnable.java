package app.reader;

/**
 * Calls access$8700 on the held listener when it runs.
 */
final class DeferredRunnable implements Runnable {
  final EditorOwner.Listener owner;
  DeferredRunnable(EditorOwner.Listener listener) {
    owner = listener;
  }
  @Override
  public final void run() {
    EditorOwner.Listener.access$8700(owner);
  }
}
