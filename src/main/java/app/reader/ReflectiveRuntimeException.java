/*
 * Unchecked wrapper for failures of reflective operations, carrying a message, a
 * ReflectiveOperationException cause, or any throwable as cause.
 */
package app.reader;

public final class ReflectiveRuntimeException extends RuntimeException {
    public ReflectiveRuntimeException(String message) {
        // Passes a null cause, so getCause returns null for this form.
        this(message, null);
    }

    public ReflectiveRuntimeException(String message, ReflectiveOperationException e) {
        super(message, e);
    }

    public ReflectiveRuntimeException(Throwable e) {
        super(e);
    }
}
