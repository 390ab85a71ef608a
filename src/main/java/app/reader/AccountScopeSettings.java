package app.reader;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

public final class AccountScopeSettings {
    public final Account account;
    public final Set<Scope> allScopes;
    public final String callingPackage;

    public AccountScopeSettings(Account account, Set<Scope> allScopes, String callingPackage) {
        this.account = account;
        this.allScopes = allScopes;
        this.callingPackage = callingPackage;
    }
}
