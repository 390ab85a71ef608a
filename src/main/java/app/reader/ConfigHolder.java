package app.reader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class ConfigHolder {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public PackageInfo getAppInfo() {
        Context context = NoteConfig.getInstance().context;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
