package sync.domain;

/**
 * 雲端同步的最後閱讀頁資料（JSON 物件）
 */
public class LastPageSData extends SyncData {
    private String device;
    private int index;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
