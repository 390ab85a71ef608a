/*
 * On execute, clears the holder's reader state, then submits a query built from the holder's book
 * title to the reader's executor.
 */
package app.reader;

public final class QueueCoverAction implements Action
{
    private DownloadClickListener holder;

    QueueCoverAction(DownloadClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public final void execute()
    {
        holder.reader.clearState();
        holder.reader.getExecutor().submit(new BookQuery().buildQuery(holder.book.title));
    }

    public QueueCoverAction()
    {
    }
    
}
