package app.reader;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import sync.domain.LastPageSData;

/**
 * 同步一本書的書籤（MarkedPage）：雲端較新的書籤併入本機，本機新增或修改的書籤上傳
 */
public final class BookmarkSyncTask extends SyncTask3 {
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
            } else if (remote.getUpdatetime() > local.getSyncUpdateTime()) {
                setSyncFields(local, remote);
                if (!this.store.updateMark(local)) {
                    this.success = false;
                }
            }
        }
    }

    private static void setSyncFields(PageRecord local, LastPageSData remote) {
        local.setSyncCreateTime(remote.getCreatetime());
        local.setSyncUpdateTime(remote.getUpdatetime());
        local.setSyncStatus(remote.getStatus());
        local.setSyncTime(remote.getSynctime());
        local.setSyncObjectId(remote.getObjectId());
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
            local.setSyncTime(this.currentTime);
            HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("index", local.index);
            fields.put("userid", this.userId);
            fields.put("vendor", this.vendorName);
            fields.put("bookid", this.assetId);
            fields.put("createtime", local.getSyncCreateTime() / 1000L);
            fields.put("updatetime", local.getSyncUpdateTime() / 1000L);
            fields.put("status", local.getSyncStatus());
            fields.put("synctime", local.getSyncTime() / 1000L);
            try {
                boolean pushOk;
                if (local.getSyncObjectId() == null) {
                    String objectId = postRecord(createPayload(fields));
                    local.setSyncObjectId(objectId);
                    pushOk = objectId != null;
                } else {
                    pushOk = isSuccessful(putRecord(fields, local.getSyncObjectId()));
                }
                if (!pushOk || !this.store.updateMark(local)) {
                    this.success = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                this.success = false;
            }
        }
    }
}
