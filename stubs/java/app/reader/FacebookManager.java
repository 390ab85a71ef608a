// Stand-in for the legacy Facebook Android SDK sample's session events (SessionEvents): listeners
// told when the session is signed in.
package app.reader;

import java.util.ArrayList;

public final class FacebookManager {
    private static final ArrayList<LoginStateListener> stateListeners = new ArrayList<LoginStateListener>();
    private static final ArrayList<LoginListener> loginListeners = new ArrayList<LoginListener>();
    private static final ArrayList<Object> logoutListeners = new ArrayList<Object>();

    public static void initialize() {
        clearSession();
    }

    public static void clearSession() {
        stateListeners.clear();
        loginListeners.clear();
        logoutListeners.clear();
    }

    public static void addLoginListener(LoginStateListener listener) {
        stateListeners.add(listener);
    }

    public static void addListener(LoginListener listener) {
        loginListeners.add(listener);
    }

    public static void addListener(ActionCallback listener) {
        logoutListeners.add(listener);
    }

    public static void addListener(AuthListener listener) {
        logoutListeners.add(listener);
    }

    public static void setLoginListener(LoginListener listener) {
        loginListeners.clear();
        loginListeners.add(listener);
    }

    public static void setAuthListener(ActionCallback listener) {
        logoutListeners.clear();
        logoutListeners.add(listener);
    }

    public static void refreshState() {
        for (LoginStateListener listener : new ArrayList<LoginStateListener>(stateListeners)) {
            listener.onSessionOpened();
        }
        for (LoginListener listener : new ArrayList<LoginListener>(loginListeners)) {
            listener.postFeed();
        }
    }

    public static void reportFailure() {
        android.util.Log.w("FacebookManager", "sign-in failed");
    }

    interface LoginStateListener {
        void onSessionOpened();
    }

    interface AuthListener {
    }
}
