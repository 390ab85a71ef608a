package app.reader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import epub.secondVersion.domain.EpubExAnnotation;
import sync.domain.EpubHighlightSData;

/**
 * 同步一本 EPUB 的螢光筆畫線：雲端較新的畫線併入本機，本機新增或修改的畫線上傳
 */
public final class HighlightSyncTask extends CloudSyncTask {
    private AnnotationStore store;

    public HighlightSyncTask(String userId, String vendorName, String key, String assetId, String tableName) {
        super(userId, vendorName, key, assetId, tableName);
        this.store = new AnnotationStore();
    }

    @Override
    protected final void applyRemoteChanges() {
        List<EpubHighlightSData> all = fetchRemote(EpubHighlightSData.class);
        if (all == null) {
            this.success = false;
            return;
        }
        for (EpubHighlightSData remote : all) {
            EpubExAnnotation local = this.store.findAnnotation(this.key, remote.getItemid(), remote.getSerializerid());
            if (local == null) {
                local = new EpubExAnnotation();
                local.setAnnoType(EpubExAnnotation.AnnotationType.HighLight);
                local.setRangyId(remote.getSerializerid());
                local.setSelectText(remote.getText());
                local.setColor(remote.getColor());
                local.setUpdateTime(remote.getTime());
                setSyncFields(local, remote);
                if (!this.store.insertAnnotation(this.key, remote.getItemid(), local)) {
                    this.success = false;
                }
            } else if (remote.getUpdatetime() * 1000L > local.getSyncUpdateTime()) {
                local.setColor(remote.getColor());
                setSyncFields(local, remote);
                if (!this.store.updateAnnotation(this.key, remote.getItemid(), local)) {
                    this.success = false;
                }
            }
        }
    }

    @Override
    protected final void pushLocalChanges() {
        ArrayList highlights = this.store.findHighlights(this.key);
        for (int i = 0; i < highlights.size(); i++) {
            EpubExAnnotation local = (EpubExAnnotation) highlights.get(i);
            if (local.getSyncObjectId() != null && local.getSyncUpdateTime() <= local.getSyncTime()) {
                continue;
            }
            HashMap<String, Object> fields = new HashMap<String, Object>();
            fields.put("itemid", local.getNodeId());
            fields.put("serializerid", local.getRangyId());
            fields.put("text", local.getSelectText());
            fields.put("color", local.getColor());
            fields.put("time", local.getUpdateTime());
            if (!pushRecord(local, fields) || !this.store.updateAnnotation(this.key, local.getNodeId(), local)) {
                this.success = false;
            }
        }
    }
}
