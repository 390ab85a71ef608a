package app.reader;

import activity.LibraryActivity;

/**
 * 帳號重新驗證後：失效的帳號從書櫃移除，有效的則重新整理書櫃
 */
final class CacheLoadListener implements Callback {
    private CacheLoadRunnable owner;
    private BookRecord entry;

    CacheLoadListener(CacheLoadRunnable owner, BookRecord entry) {
        this.owner = owner;
        this.entry = entry;
    }

    @Override
    public final void onComplete() {
        if (!LibraryActivity.getBookItem(owner.activity).success) {
            owner.activity.getBookshelfManager().removeEntries(new BookRecord[] { entry });
        } else {
            LibraryActivity.refresh(owner.activity);
        }
    }
}
