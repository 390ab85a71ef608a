package app.reader;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class FragmentManager2 {
    public abstract LegacyFragment findFragmentById(int i);

    public abstract LegacyFragment findFragmentByTag(String str);

    public abstract void dump(String str, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] strArr);

    public abstract List<LegacyFragment> getFragments();

    public abstract boolean isStateSaved();

    public abstract boolean execPendingActions();

    public abstract static class ResultHolder<A, L> {
        public ClientBuilder<L> result;
    }
}
