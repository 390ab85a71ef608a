package app.reader;

import android.os.StrictMode;

import java.util.concurrent.Callable;

public final class Loaders {

    public abstract static class LoadTask<T> {
        protected static final Loaders runner = new Loaders();
    }

    @SuppressWarnings("unchecked")
    public <T> T execute(Callable callable) throws Exception {
        StrictMode.ThreadPolicy policy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(policy).permitDiskReads().permitDiskWrites().build());
        try {
            return (T) callable.call();
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
