/*
 * Base for tasks run against a TaskOwner. Subclasses implement doExecute, which may throw
 * DeadObjectException, and setFailure, which reports a Status. The static helpers turn a
 * RemoteException into a failure Status and copy byte arrays.
 */
package app.reader;

import android.os.Build;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallTask {
    private int mode;

    public abstract void doExecute(TaskOwner<?> taskOwner) throws DeadObjectException;

    public abstract void setFailure(Status status);

    /**
     * Builds a Status with code 8 whose message is the exception's localized message. The message
     * gets the prefix "TransactionTooLargeException: " only when that subtype is seen on API 15 or
     * later.
     */
    static Status statusFromException(RemoteException remoteException) {
        StringBuilder stringBuilder = new StringBuilder();
        if (Build.VERSION.SDK_INT >= 15 && (remoteException instanceof TransactionTooLargeException)) {
            stringBuilder.append("TransactionTooLargeException: ");
        }
        stringBuilder.append(remoteException.getLocalizedMessage());
        return new Status(8, stringBuilder.toString());
    }

    /**
     * Returns a new array holding the same bytes, so later writes to either array leave the other
     * unchanged; null input gives null.
     */
    public static byte[] copyOf(byte[] bArr) {
        if (bArr != null) {
            byte[] bArr2 = new byte[bArr.length];
            System.arraycopy(bArr, 0, bArr2, 0, bArr2.length);
            return bArr2;
        }
        return null;
    }

    public ApiCallTask() {
    }

    /**
     * The byte argument is ignored and only selects this constructor, which sets mode to 4 instead
     * of the default 0.
     */
    public ApiCallTask(byte b) {
        this.mode = 4;
    }
}
