package app.reader;

import activity.LibraryActivity;

import java.io.IOException;

/**
 * 清除快取後重新放回空白資料庫並更新書櫃
 */
public final class LibraryBackgroundTaskListener implements Callback {
    private LibraryActivity activity;
    private CacheClearTask task;

    public LibraryBackgroundTaskListener(LibraryActivity activity, CacheClearTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public final void onComplete() {
        try {
            new DatabaseCopier((AppConfig) activity.getApplication(), String.valueOf(System.currentTimeMillis())).copyDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        CacheManager.instance = new CacheManager();
        LibraryActivity.refresh(activity);
    }
}
