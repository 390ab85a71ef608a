/*
 * A TimeSource singleton that returns the device wall-clock time from System.currentTimeMillis.
 */
package app.reader;

public final class SystemTimeSource implements TimeSource {
    private static SystemTimeSource INSTANCE = new SystemTimeSource();

    private SystemTimeSource() {
    }

    public static SystemTimeSource getInstance() {
        return INSTANCE;
    }

    @Override
    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
