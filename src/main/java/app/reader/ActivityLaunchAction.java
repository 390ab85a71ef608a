/*
 * Holds an Intent and an ActivityHost, and on launch starts the activity for a result with the
 * fixed request code 2; a null intent does nothing.
 */
package app.reader;

import android.content.Intent;

public final class ActivityLaunchAction extends ActivityAction {
    private Intent intent;
    private ActivityHost launcher;
    private int requestCode;

    ActivityLaunchAction(Intent intent, ActivityHost activityHost) {
        this.intent = intent;
        this.launcher = activityHost;
        this.requestCode = 2;
    }

    @Override
    public final void launch() {
        if (this.intent != null) {
            this.launcher.startActivityForResult(this.intent, this.requestCode);
        }
    }
}
