/*
 * Per-thread boolean flag that reads FALSE on any thread until that thread sets it.
 */
package app.reader;

final class ThreadFlag extends ThreadLocal<Boolean> {
    ThreadFlag() {
    }

    @Override
    protected final Boolean initialValue() {
        return Boolean.FALSE;
    }
}
