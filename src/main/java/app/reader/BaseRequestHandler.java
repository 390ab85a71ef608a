/*
 * Holds one process-wide RequestQueue and defines the request path for handlers: request wraps an
 * action and a package into a ComponentKey, whose constructor rejects empty values, and passes it
 * with the ServiceConnection to the subclass's enqueue.
 */
package app.reader;

import android.content.Context;
import android.content.ServiceConnection;

public abstract class BaseRequestHandler
{
  private static final Object lock = new Object();
  private static RequestQueue instance;

  /**
   * The first call builds the queue from the application context so it holds no activity, and the
   * lock keeps two threads from both creating a queue.
   */
  public static RequestQueue getInstance(Context paramContext)
  {
    synchronized (lock)
    {
      if (instance == null)
      {
        Context localContext = paramContext.getApplicationContext();
        RequestQueue localRequestQueue = new RequestQueue(localContext);
        instance = localRequestQueue;
      }
    }
    return instance;
  }

  public final void request(String paramString1, String paramString2, ServiceConnection paramResponseCallback)
  {
    ComponentKey localComponentKey = new ComponentKey(paramString1, paramString2);
    enqueue(localComponentKey, paramResponseCallback);
  }

  protected abstract void enqueue(ComponentKey paramComponentKey, ServiceConnection paramResponseCallback);

  public abstract boolean handle(ComponentKey paramComponentKey, ServiceConnection paramResponseCallback);
}
