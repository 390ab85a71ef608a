package app.reader;

/**
 * Told by a task when its work is done.
 */
public interface Callback {
    void onComplete();
}
