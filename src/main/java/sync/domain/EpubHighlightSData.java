package sync.domain;

/**
 * 雲端同步的EPUB 螢光筆畫線資料（JSON 物件）
 */
public class EpubHighlightSData extends SyncData {
    private String itemid;
    private String serializerid;
    private String text;
    private String color;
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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
