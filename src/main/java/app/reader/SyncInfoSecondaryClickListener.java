package app.reader;

import activity.LibraryActivity;

import android.view.View;

/**
 * 同步資訊：關閉這個帳號的同步
 */
public final class SyncInfoSecondaryClickListener implements View.OnClickListener {
    private LibraryActivity activity;
    private String key;

    public SyncInfoSecondaryClickListener(LibraryActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void onClick(View view) {
        CacheManager.instance.entries.get(key).syncEnabled = false;
        view.setEnabled(false);
    }
}
