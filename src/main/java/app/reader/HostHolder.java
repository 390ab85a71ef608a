/*
 * Wraps a HostCallbacks instance so it can be passed around as a generic FragmentHost.
 */
package app.reader;

public final class HostHolder {
    public final FragmentHost<?> host;

    HostHolder(FragmentActivity.HostCallbacks sourceActivity) {
        this.host = sourceActivity;
    }
}
