/*
 * Client-side binder proxy that fetches an Account from a remote account accessor service.
 * getAccount writes the interface descriptor as the token, sends transaction 2 through the base
 * class and reads the reply.
 */
package app.reader;

import android.accounts.Account;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public final class AccountAccessorProxy extends BaseBinderProxy implements AccountService {
    AccountAccessorProxy(IBinder b) {
        super(b, "com.google.android.gms.common.internal.IAccountAccessor");
    }

    @Override
    public final Account getAccount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Account account;
        data.writeInterfaceToken(descriptor);
        Parcel reply = callRemote(2, data);
        // The reply starts with an int flag: zero means no account was returned, so null comes
        // back; otherwise the Account is read from the rest of the parcel.
        account = (Account) (reply.readInt() == 0 ? null : (Parcelable) Account.CREATOR.createFromParcel(reply));
        reply.recycle();
        return account;
    }
}
