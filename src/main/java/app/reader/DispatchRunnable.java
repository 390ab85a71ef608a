/*
 * Holds one value and, when run, hands it to the owner's dispatcher on whichever thread runs it.
 */
package app.reader;

final class DispatchRunnable implements Runnable {
    final DispatchHost owner;
    final Object value;

    DispatchRunnable(DispatchHost instance, Object value) {
        this.owner = instance;
        this.value = value;
    }

    @Override
    public final void run() {
        (owner.dispatcher).dispatch(value);
    }
}
