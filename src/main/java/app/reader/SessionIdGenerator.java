/*
 * Process-wide counter that hands out ids from 1 upward, paired with the time the singleton was
 * created.
 */
package app.reader;

public final class SessionIdGenerator {
    public static final SessionIdGenerator instance = new SessionIdGenerator();
    final long startTimeMillis = System.currentTimeMillis();
    private volatile int counter = 1;

    private SessionIdGenerator() {
    }

    /**
     * synchronized makes the read and increment one step, so two callers never get the same id.
     */
    final synchronized int nextId() {
        int i;
        i = this.counter;
        this.counter = i + 1;
        return i;
    }
}
