/*
 * Binder stub that answers transaction code 2 by returning the account from getAccount, after
 * first letting the base class try each call.
 */
package app.reader;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class ParcelableBinderStub extends BinderStubBase implements AccountService {

	public ParcelableBinderStub() {
		super("com.google.android.gms.common.internal.IAccountAccessor");
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (this.handleBaseTransaction(code, data, reply, flags)) {
			return true;
		} else if (code == 2) {
			Parcelable parcelable = this.getAccount();
			reply.writeNoException();
			// A 0 marks a null account; otherwise 1 is followed by the parcelable written with the
			// return-value flag.
			if (parcelable == null) {
				reply.writeInt(0);
			} else {
				reply.writeInt(1);
				parcelable.writeToParcel(reply, 1);
			}
			return true;
		}
		return false;
	}
	
}
