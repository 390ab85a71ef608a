package app.reader;

/**
 * Notifies a TaskOwner that the task is finished.
 */
final class CallbackRunner implements Runnable
{

    private TaskOwner owner;

    CallbackRunner(final TaskOwner owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.onTaskFinished();
    }

}
