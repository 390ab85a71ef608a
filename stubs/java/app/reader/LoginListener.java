// Stand-in for the legacy Facebook Android SDK sample's auth listener (SessionEvents.AuthListener):
// what runs once the session is signed in.
package app.reader;

public interface LoginListener {
    void postFeed();
}
