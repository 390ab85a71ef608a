/*
 * Task that removes a listener registration by its IdentityKey from the owner's registration map
 * and clears the held listener reference.
 */
package app.reader;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public final class UnregisterListenerTask extends VoidApiCallTask {
    private IdentityKey<?> key;

    @Override
    public final void execute(TaskOwner<?> taskOwner) throws RemoteException {
        ClientBuilder clientBuilder = (ClientBuilder) taskOwner.registrations.remove(this.key);
        // When no registration matches, it logs through Log.wtf with a new exception for the stack
        // trace and fails the task with ApiError(Status.ˋ).
        if (clientBuilder != null) {
            clientBuilder.registration.holder.listenerRef = null;
        } else {
            Log.wtf("UnregisterListenerTask", "Received call to unregister a listener without a matching registration call.", new Exception());
            this.completionSource.task.setException(new ApiError(Status.ˋ));
        }
    }

    public UnregisterListenerTask(IdentityKey<?> identityKey, TaskSource<Void> taskSource) {
        super(taskSource);
        this.key = identityKey;
    }
}
