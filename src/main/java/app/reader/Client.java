package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;

public final class Client extends AccountClient<IInterface> {
    private final boolean signInRequired;
    private final AccountScopeSettings settings;
    private final Bundle signInOptions;

    public Client(Context context, Looper looper, boolean signInRequired, AccountScopeSettings settings, Bundle signInOptions, ConnectionApi.ConnectionCallbacks callbacks, ConnectionApi.ConnectionFailedListener listener) {
        super(context, looper, settings, callbacks, listener);
        this.signInRequired = signInRequired;
        this.settings = settings;
        this.signInOptions = signInOptions;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.signin.internal.ISignInService";
    }
}
