package app.reader;

import android.content.Context;
import android.os.Looper;

public final class GoogleApiHelper<O> {
    private final String name;
    private final ClientFactory clientFactory;
    private final ResultStore<?> resultStore;

    public GoogleApiHelper(String name, ClientFactory clientFactory, ResultStore<?> resultStore) {
        this.name = name;
        this.clientFactory = clientFactory;
        this.resultStore = resultStore;
    }

    public interface ReaderListener {
        TextCodeParcelable[] getFeatures();
    }

    public abstract static class ClientFactory {
        public abstract ReaderListener createClient(Context context, Looper looper, AccountScopeSettings settings, ApiDefinition.AuthListener options, ConnectionApi.ConnectionCallbacks callbacks, ConnectionApi.ConnectionFailedListener listener);
    }

    public static final class ResultStore<C> {
    }
}
