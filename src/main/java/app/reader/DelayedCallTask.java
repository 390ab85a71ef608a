/*
 * When run, calls invoke on the stored target with an argument of 0.
 */
package app.reader;

final class DelayedCallTask implements Runnable {
    final DelayedCallTarget target;

    DelayedCallTask(DelayedCallTarget target) {
        this.target = target;
    }

    @Override
    public final void run() {
        target.invoke(0);
    }
}
