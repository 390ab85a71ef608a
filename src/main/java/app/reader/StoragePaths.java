/*
 * Builds app storage folder paths from the external storage directory; setAppFolder replaces the
 * default folder name.
 */
package app.reader;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {
    private static final File externalStorageDir = Environment.getExternalStorageDirectory();
    /**
     * Parent plus name rebuilds the storage directory's path, with a trailing slash added.
     */
    public static String appRootPath = externalStorageDir.getParent() + "/" + externalStorageDir.getName() + "/";
    public static String appFolderPath = appRootPath + "HyReader/";

    /**
     * "Books" gives appRootPath + "Books/"; paths already read from appFolderPath keep the old
     * value.
     */
    public static void setAppFolder(String subPath) {
        appFolderPath = appRootPath + subPath + "/";
    }
}
