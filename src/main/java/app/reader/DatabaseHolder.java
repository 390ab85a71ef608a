package app.reader;

import android.database.sqlite.SQLiteDatabase;

public final class DatabaseHolder {
    private static SQLiteDatabase database;

    public static synchronized SQLiteDatabase getDatabase() {
        String path = AppConfig.getDataDirectory() + "/" + AppConfig.DB_FILE_NAME;
        if (database == null || !database.isOpen() || !path.equals(database.getPath())) {
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
        }
        return database;
    }
}
