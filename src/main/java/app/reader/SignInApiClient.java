package app.reader;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

final class SignInApiClient extends GoogleApiHelper.ClientFactory {
    @Override
    public final Client createClient(Context context, Looper looper, AccountScopeSettings settings, ApiDefinition.AuthListener options, ConnectionApi.ConnectionCallbacks callbacks, ConnectionApi.ConnectionFailedListener listener) {
        return new Client(context, looper, true, settings, new Bundle(), callbacks, listener);
    }
}
