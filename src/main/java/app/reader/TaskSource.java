package app.reader;

public class TaskSource<T> {
    public final PendingTask<T> task = new PendingTask<T>();
}
