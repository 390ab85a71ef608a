package sync.domain;

/**
 * 雲端同步的EPUB 最後閱讀位置資料（JSON 物件）
 */
public class EpubLastPageSData extends SyncData {
    private String device;
    private String position;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
