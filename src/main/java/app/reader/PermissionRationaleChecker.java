package app.reader;

import android.app.Activity;
import android.os.Build;

public final class PermissionRationaleChecker {
    public static boolean shouldShowRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
