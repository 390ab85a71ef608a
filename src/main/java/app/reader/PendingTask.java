package app.reader;

public final class PendingTask<T> {
    final Object lock = new Object();
    final Listeners listeners = new Listeners();
    boolean complete;
    T result;
    Exception error;

    public final void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            error = e;
        }
    }

    static final class Listeners {
        final Object lock = new Object();
    }
}
