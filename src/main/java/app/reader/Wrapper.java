/*
 * Holds a TimeFormatHolder. The package constructor ignores its byte argument.
 */
package app.reader;

public final class Wrapper {
    private TimeFormatHolder wrapped;

    private Wrapper(TimeFormatHolder timeFormatHolder) {
        this.wrapped = timeFormatHolder;
    }

    Wrapper(TimeFormatHolder timeFormatHolder, byte b) {
        this(timeFormatHolder);
    }
}
