package app.reader;

public final class DbVersionProvider {
    public static int getDbVersion() {
        return DatabaseHolder.getDatabase().getVersion();
    }
}
