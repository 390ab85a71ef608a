package app.reader;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;

import com.google.android.gms.common.api.Scope;

public final class ServiceRequest {
    final int callingUid;
    final int versionCode;
    final int apiVersion;
    final String callingPackageName;
    final IBinder callback;
    final Scope[] scopes;
    final Bundle extras;
    final Account account;
    final TextCodeParcelable[] featureAccess;

    ServiceRequest(int callingUid, int versionCode, int apiVersion, String callingPackageName, IBinder callback, Scope[] scopes, Bundle extras, Account account, TextCodeParcelable[] featureAccess) {
        this.callingUid = callingUid;
        this.versionCode = versionCode;
        this.apiVersion = apiVersion;
        this.callingPackageName = callingPackageName;
        this.callback = callback;
        this.scopes = scopes;
        this.extras = extras;
        this.account = account;
        this.featureAccess = featureAccess;
    }
}
