/*
 * Runnable that forwards run() to its TaskOwner's execute(), so a TaskOwner can run wherever a
 * Runnable is expected.
 */
package app.reader;

final class DelegatingRunnable
    implements Runnable
{

    @Override
    public final void run()
    {
        target.execute();
    }

    DelegatingRunnable(TaskOwner taskowner)
    {
        target = taskowner;
    }

    private TaskOwner target;
}
