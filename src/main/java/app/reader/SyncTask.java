package app.reader;

public final class SyncTask implements Action
{
    private DownloadClickListener holder;

    SyncTask(DownloadClickListener holder)
    {
        this.holder = holder;
    }

    @Override
    public final void execute()
    {
        holder.reader.prepareSync();
        holder.reader.getSyncService().submit(new RequestFactory().create(holder.book.id));
    }

    public SyncTask()
    {
    }
    
}
