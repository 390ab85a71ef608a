package app.reader;

import android.os.ConditionVariable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tasks handed in before ready opens and runs them, in order, once it does.
 */
public final class NoteCache {
    public final ConditionVariable ready = new ConditionVariable();
    private List<Runnable> held = new ArrayList<Runnable>();

    public synchronized boolean shouldBlock(Runnable task) {
        if (held == null) {
            return false;
        }
        held.add(task);
        if (held.size() == 1) {
            new ThreadRunner(new Runnable() {
                @Override
                public void run() {
                    ready.block();
                    List<Runnable> tasks;
                    synchronized (NoteCache.this) {
                        tasks = held;
                        held = null;
                    }
                    for (Runnable task : tasks) {
                        task.run();
                    }
                }
            }).start();
        }
        return true;
    }
}
