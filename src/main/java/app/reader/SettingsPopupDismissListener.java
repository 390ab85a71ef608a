package app.reader;

import android.content.res.Configuration;
import android.widget.PopupWindow;

final class SettingsPopupDismissListener implements PopupWindow.OnDismissListener {
    private final BookActivity activity;
    private final ReaderSettingsView settingsView;

    SettingsPopupDismissListener(BookActivity activity, ReaderSettingsView settingsView) {
        this.activity = activity;
        this.settingsView = settingsView;
    }

    @Override
    public final void onDismiss() {
        if (activity.downloadPending != settingsView.settings.animationEnabled) {
            activity.downloadPending = settingsView.settings.animationEnabled;
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                activity.refreshLayout();
            }
        }
    }
}
