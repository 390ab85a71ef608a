/*
 * Holds the single result of an asynchronous operation. setResult asks the subclass for it through
 * createResult under the shared lock, stores it with its status, counts the latch down to mark it
 * set and empties the listener list. Once the latch is at zero, later calls do nothing. The
 * constructor prepares the lock, the one-count latch and a main-looper handler.
 */
package app.reader;

import android.os.Looper;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public abstract class PendingResultBase<R extends OperationResult> extends PendingOperation<R> {

  private final ArrayList<StatusListeners.Listener> listeners;
  private volatile boolean cancelled;
  private final AtomicReference<StatusListeners.Listener> stateRef;
  private ServiceCallback callback;
  private final Object lock;
  /**
   * Count 1; reaching zero is the one-way marker that a result exists.
   */
  private final CountDownLatch latch;
  private boolean isFinished;
  private ResultHandler<R> handler;
  private WeakReference<ApiClient> weakClient;
  private ReleaseGuard resultHolder;
  private Status status;
  R result;
  private boolean pendingFlag;

  static {
    new ResultFlag();
  }

  public final void setResult() {
    synchronized (lock) {
      final boolean ready;
      // A result is created and stored only while the latch is still at 1, so a second call after
      // success returns without touching the stored result.
      ready = latch.getCount() == 0;
      if (!ready) {
        final R result;
        result = this.createResult();
        synchronized (lock) {
          if (!isFinished) {
            if (latch.getCount() == 0) {
              throw new IllegalStateException(String.valueOf("Results have already been set"));
            }
            final boolean wasCancelled = cancelled;
            this.result = result;
            this.callback = null;
            latch.countDown();
            this.status = this.result.getStatus();
            // Only releasable results get a ReleaseGuard tied to this instance.
            if (this.result instanceof ReleasableResult) {
              resultHolder = new ReleaseGuard(this, (byte) 0);
            }
            // The listeners are only read here, not notified
            final ArrayList<StatusListeners.Listener> list = this.listeners;
            for (int size = list.size(), i = 0; i < size; ++i) {
              list.get(i);
            }
            this.listeners.clear();
          }
        }
        isFinished = true;
      }
    }
  }

  @Deprecated
  PendingResultBase() throws Throwable {
    Object lockObject;
    try {
      // The lock is a plain Object made by reflection; a failure rethrows its underlying cause.
      lockObject = Object.class.getDeclaredConstructor().newInstance();
    } catch (Throwable exception) {
      throw exception.getCause();
    }
    lock = lockObject;
    latch = new CountDownLatch(1);
    listeners = new ArrayList<StatusListeners.Listener>();
    stateRef = new AtomicReference<StatusListeners.Listener>();
    pendingFlag = false;
    // The handler is bound to the main looper, and the client reference starts empty.
    handler = new ResultHandler<R>(Looper.getMainLooper());
    weakClient = new WeakReference<ApiClient>(null);
  }

  public static void validateResult(final OperationResult operationResult) {
    if (operationResult instanceof ReleasableResult) {
      return;
    }
  }

  protected abstract R createResult();

}
