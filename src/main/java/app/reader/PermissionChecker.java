/*
 * Records once, at construction, whether the app holds three Android permissions, comparing each
 * checkPermission result with 0, the granted value.
 */
package app.reader;

import android.content.Context;
import android.os.Build;

public final class PermissionChecker {
    public boolean canAccessNetworkState;
    public boolean canGetTasks;
    public boolean canReadLogs;

    public PermissionChecker(Context context, CrittercismAppConfig appConfig) {
        // canReadLogs is also true on API level 16 or higher when the config's ᐝ flag is set, even
        // if the permission is not granted.
        canReadLogs = context.getPackageManager().checkPermission
                ("android.permission.READ_LOGS",
                        context.getPackageName()) ==
                0 || (Build.VERSION.SDK_INT >= 16 && appConfig.ᐝ);
        canAccessNetworkState = context.getPackageManager().checkPermission
                ("android.permission.ACCESS_NETWORK_STATE",
                        context.getPackageName()) ==
                0;
        canGetTasks = context.getPackageManager()
                .checkPermission("android.permission.GET_TASKS", context
                        .getPackageName()) == 0;
    }
}
