package sync.domain;

/**
 * 雲端同步的頁面筆記資料（JSON 物件）
 */
public class PenNoteSData extends SyncData {
    private int index;
    private String text;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
