/*
 * Thread that loads a class by name through ReflectiveLoader, creates it with its no-argument
 * constructor, and then calls one of its methods with the static AppConfig.context. Exceptions
 * from the reflective calls are unwrapped to their cause and rethrown unchecked, which ends the
 * thread.
 */
package app.reader;

import android.content.Context;

final class ReflectiveLoaderThread extends Thread
{

    private AppConfig owner;

    ReflectiveLoaderThread(AppConfig appconfig)
    {
        owner = appconfig;
    }

    public final void run()
    {
        try
        {
            super.run();
            Object instance;
            try
            {
                // Null parameter types and arguments select the no-argument constructor.
                instance = ReflectiveLoader.loadClass("o.zy").getDeclaredConstructor((Class<?>[]) null).newInstance((Object[]) null);
            }
            catch (Throwable throwable)
            {
                // Rethrow the cause wrapped by the reflective call.
                throw throwable.getCause();
            }
            Context context = AppConfig.context;
            try
            {
                Object aobj[] = {
                    context
                };
                ReflectiveLoader.loadClass("o.zy").getMethod("\u02ca", Context.class).invoke(instance, aobj);
                return;
            }
            catch (Throwable throwable)
            {
                // If the caught throwable has no cause, throwing null raises a
                // NullPointerException instead.
                throw throwable.getCause();
            }
        }
        catch (Throwable throwable)
        {
            // sneakyThrow lets a checked cause escape run, which cannot declare checked
            // exceptions.
            throw sneakyThrow(throwable);
        }
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
