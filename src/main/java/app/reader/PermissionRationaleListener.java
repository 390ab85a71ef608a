package app.reader;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import java.util.ArrayList;

public final class PermissionRationaleListener implements DialogInterface.OnClickListener {
    private Activity activity;
    private ArrayList<String> permissions;

    public PermissionRationaleListener(Activity activity, ArrayList<String> permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions.toArray(new String[permissions.size()]), 101);
        }
    }
}
