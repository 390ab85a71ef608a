/*
 * Runnable that makes its ViewTransitionManager execute its pending actions, so that work can be
 * posted to a handler.
 */
package app.reader;

final class FragmentRunnable implements Runnable {
    final ViewTransitionManager manager;

    FragmentRunnable(ViewTransitionManager manager2) {
        this.manager = manager2;
    }

    @Override
    public final void run() {
        this.manager.runPendingActions();
    }
}
