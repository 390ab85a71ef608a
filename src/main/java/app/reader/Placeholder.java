package app.reader;

/**
 * Has no fields or methods.
 */
public final class Placeholder {
}
