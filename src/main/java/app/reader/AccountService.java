/*
 * Binder-style interface with a single call that returns an Android Account.
 */
package app.reader;

import android.accounts.Account;
import android.os.IInterface;
import android.os.RemoteException;

public interface AccountService extends IInterface {
  public Account getAccount() throws RemoteException;
}
