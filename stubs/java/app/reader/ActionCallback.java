// Stand-in for the legacy Facebook Android SDK sample's logout listener (SessionEvents.LogoutListener).
package app.reader;

public interface ActionCallback {
}
