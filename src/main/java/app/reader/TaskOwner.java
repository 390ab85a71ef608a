package app.reader;

import java.util.HashMap;
import java.util.Map;

public abstract class TaskOwner<O> {
    final Map<IdentityKey<?>, Object> registrations = new HashMap<IdentityKey<?>, Object>();

    public abstract void start(ResultMessage result);

    public abstract void onTaskFinished();

    public abstract void execute();
}
