package app.reader;

public final class HostHolder {
    public final FragmentHost<?> host;

    HostHolder(HostActivity.HostCallbacks sourceActivity) {
        this.host = sourceActivity;
    }
}
