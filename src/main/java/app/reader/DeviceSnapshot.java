package app.reader;

public final class DeviceSnapshot {
    private final String id;

    public DeviceSnapshot(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
