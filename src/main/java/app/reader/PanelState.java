package app.reader;

import com.google.android.gms.common.api.Scope;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class PanelState {
    boolean pending;
    Reporter reporter;
    AccountService result;
    Set<Scope> failures;
    Registry registry;
    Object index;

    interface Reporter {
        boolean isReady();

        void report(AccountService accountService, Set<Scope> scopes);
    }

    static final class Registry {
        final Map<Object, TaskOwner<?>> tasks = new ConcurrentHashMap<Object, TaskOwner<?>>();
    }
}
