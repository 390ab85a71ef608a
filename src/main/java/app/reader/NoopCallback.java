/*
 * An ActionCallback implementation that declares nothing besides its constructor.
 */
package app.reader;

public final class NoopCallback
    implements ActionListener.ActionCallback
{

    public NoopCallback()
    {
    }
}
