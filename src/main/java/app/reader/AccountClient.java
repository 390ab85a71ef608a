/*
 * Base for a client bound to one account and a fixed set of OAuth scopes, built on
 * ClientConnection. The public constructor looks up the shared request queue and intent helper,
 * rejects null callbacks, and hands them to the private constructor. The private constructor wraps
 * the callbacks in holder objects for the superclass and takes the account and scopes from the
 * settings. getAccount and getScopes then return those stored values to the base class, and
 * getFeatures reports none.
 */
package app.reader;

import android.accounts.Account;
import android.content.Context;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Objects;
import java.util.Set;

public abstract class AccountClient<T extends IInterface> extends ClientConnection<T> implements GoogleApiHelper.ReaderListener {
    private final Account account;
    private final AccountScopeSettings clientSettings;
    private final Set<Scope> scopes;

    public AccountClient(Context context, Looper looper, AccountScopeSettings accountScopeSettings, ConnectionApi.ConnectionCallbacks connectionCallbacks, ConnectionApi.ConnectionFailedListener connectionFailedListener) {
        // Null callbacks fail here with a NullPointerException whose message is "null reference",
        // before the superclass is built, so the null branches in the private constructor are
        // never taken on this path.
        this(context, looper, BaseRequestHandler.getInstance(context), PlayServicesIntentHelper.getInstance(), accountScopeSettings,
                Objects.requireNonNull(connectionCallbacks, "null reference"),
                Objects.requireNonNull(connectionFailedListener, "null reference"));
    }

    private AccountClient(Context context, Looper looper, RequestQueue requestQueue, PlayServicesIntentHelper connectionHelper, AccountScopeSettings accountScopeSettings, ConnectionApi.ConnectionCallbacks connectionCallbacks, ConnectionApi.ConnectionFailedListener connectionFailedListener) {
        // Callbacks are wrapped in holders before the superclass sees them, and the settings'
        // calling package is passed up as the caller identity.
        super(context, looper, requestQueue, connectionHelper,
                connectionCallbacks == null ? null : new ObserverHolder(connectionCallbacks),
                connectionFailedListener == null ? null : new ListenerHolder(connectionFailedListener),
                accountScopeSettings.callingPackage);
        this.clientSettings = accountScopeSettings;
        this.account = accountScopeSettings.account;
        Set<Scope> set = accountScopeSettings.allScopes;
        for (Scope scope : set) {
            if (!set.contains(scope)) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        // The settings' own set object is stored, not a copy, so getScopes returns that same
        // instance.
        this.scopes = set;
    }

    @Override
    public final TextCodeParcelable[] getFeatures() {
        // A new zero-length array is allocated on every call, so callers may keep or change it
        // freely.
        return new TextCodeParcelable[0];
    }

    @Override
    protected final Set<Scope> getScopes() {
        return this.scopes;
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }
}
