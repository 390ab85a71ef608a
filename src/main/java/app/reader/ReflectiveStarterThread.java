package app.reader;

import activity.LibraryActivity;

import android.content.Context;

public final class ReflectiveStarterThread extends Thread {

    private LibraryActivity activity;

    public ReflectiveStarterThread(LibraryActivity ui) {
        this.activity = ui;
    }

    @Override
    public final void run() {
        super.run();
        Object target;
        try {
            // getCause() unwraps the reflective wrapper; if there is no cause, throwing null
            // raises a NullPointerException instead.
            target = app.reader.ReflectiveLoader.loadClass("o.zy").getDeclaredConstructor((Class[]) null).newInstance((Object[]) null);
        } catch (Throwable cause) {
            throw sneakyThrow(cause.getCause());
        }
        Context context = AppConfig.context;
        try {
            Object[] args = {context};
            // Calls the method that takes a single Context on the new instance, passing the
            // application context.
            app.reader.ReflectiveLoader.loadClass("o.zy").getMethod("\u02ca", Context.class).invoke(target, args);
        } catch (Throwable cause) {
            throw sneakyThrow(cause.getCause());
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves unchanged without a throws
        // clause.
        throw (T) thrown;
    }
}
