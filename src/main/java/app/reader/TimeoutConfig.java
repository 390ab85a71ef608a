/*
 * Starts elapsedNanos at 0 and intervalNanos at 60000000000, which is 60 seconds counted in
 * nanoseconds.
 */
package app.reader;

public final class TimeoutConfig
{

    private long elapsedNanos;
    private long intervalNanos;

    public TimeoutConfig()
    {
        elapsedNanos = 0L;
        intervalNanos = 60000000000L;
    }
}
