package app.reader;

import activity.LibraryActivity;

/**
 * 標籤視窗關閉後重新載入書櫃
 */
final class LibraryLoaderThread extends Thread {
    private TagPopupDismissListener owner;

    LibraryLoaderThread(TagPopupDismissListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final LibraryActivity activity = owner.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LibraryActivity.refresh(activity);
            }
        });
    }
}
