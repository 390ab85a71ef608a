package app.reader;

import java.util.HashMap;
import java.util.List;

import sync.domain.LastPageSData;

/**
 * 同步一本書的書籤（MarkedPage）：雲端較新的書籤併入本機，本機新增或修改的書籤上傳
 */
public final class BookmarkSyncTask extends CloudSyncTask {
    private MarkedPageDao store;

    public BookmarkSyncTask(String userId, String vendorName, String key, String assetId, String tableName) {
        super(userId, vendorName, key, assetId, tableName);
        this.store = new MarkedPageDao();
    }

    @Override
    protected final void applyRemoteChanges() {
        List<LastPageSData> all = fetchRemote(LastPageSData.class);
        if (all == null) {
            this.success = false;
            return;
        }
        for (LastPageSData remote : all) {
            PageRecord local = this.store.getMark(this.key, remote.getIndex());
            if (local == null) {
                local = new PageRecord(this.key, remote.getIndex());
                setSyncFields(local, remote);
                if (!this.store.insertMark(local)) {
                    this.success = false;
                }
            } else if (remote.getUpdatetime() * 1000L > local.getSyncUpdateTime()) {
                setSyncFields(local, remote);
                if (!this.store.updateMark(local)) {
                    this.success = false;
                }
            }
        }
    }

    @Override
    protected final void pushLocalChanges() {
        List<PageRecord> marks = this.store.getMarksByBook(this.key);
        if (marks == null) {
            return;
        }
        for (PageRecord local : marks) {
            if (local.getSyncObjectId() != null && local.getSyncUpdateTime() <= local.getSyncTime()) {
                continue;
            }
            HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("index", local.index);
            if (!pushRecord(local, fields) || !this.store.updateMark(local)) {
                this.success = false;
            }
        }
    }
}
