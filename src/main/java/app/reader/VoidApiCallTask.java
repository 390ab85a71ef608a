/*
 * Base for tasks with no result. doExecute runs execute and turns any RemoteException into a
 * failure on the completion source.
 */
package app.reader;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

abstract class VoidApiCallTask extends ApiCallTask {
    protected final TaskSource<Void> completionSource;

    protected abstract void execute(TaskOwner<?> taskOwner) throws RemoteException;

    @Override
    public final void doExecute(TaskOwner<?> taskOwner) throws DeadObjectException {
        try {
            execute(taskOwner);
        } catch (DeadObjectException e) {
            setFailure(statusFromException(e));
            throw e;
        } catch (RemoteException e2) {
            setFailure(statusFromException(e2));
        }
    }

    @Override
    public void setFailure(Status status) {
        this.completionSource.task.setException(new ApiError(status));
    }

    public VoidApiCallTask(TaskSource<Void> taskSource) {
        // Calls the byte constructor, so mode becomes 4.
        super((byte) 0);
        this.completionSource = taskSource;
    }
}
