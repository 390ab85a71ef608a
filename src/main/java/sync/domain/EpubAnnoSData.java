package sync.domain;

/**
 * 雲端同步的EPUB 畫線與註記資料（JSON 物件）
 */
public class EpubAnnoSData extends SyncData {
    private String itemid;
    private String serializerid;
    private String notes;
    private String time;

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getSerializerid() {
        return serializerid;
    }

    public void setSerializerid(String serializerid) {
        this.serializerid = serializerid;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
