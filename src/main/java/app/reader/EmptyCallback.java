package app.reader;

/**
 * Adds nothing to Action.Listener. It serves where a listener is required but no reaction is.
 */
final class EmptyCallback
    implements Action.Listener
{

    EmptyCallback()
    {
    }
}
