/*
 * Abstract fragment-manager contract for finding fragments by id or tag, listing them, dumping
 * state and running pending actions. ResultHolder carries a ClientBuilder typed by L.
 */
package app.reader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentManager2 {
    public abstract HostFragment findFragmentById(int i);

    public abstract HostFragment findFragmentByTag(String str);

    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    public abstract List<HostFragment> getFragments();

    public abstract boolean isStateSaved();

    public abstract boolean execPendingActions();

    public abstract static class ResultHolder<A, L> {
        public ClientBuilder<L> result;
    }
}
