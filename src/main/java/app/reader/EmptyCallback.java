package app.reader;

/**
 * Adds nothing to ActionListener.ActionCallback. It serves where a listener is required but no reaction is.
 */
final class EmptyCallback
    implements ActionListener.ActionCallback
{

    EmptyCallback()
    {
    }
}
