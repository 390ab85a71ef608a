package sync.domain;

/**
 * 雲端同步的影音播放進度資料（JSON 物件）
 */
public class MediaProgressSData extends SyncData {
    private String device;
    private double seconds;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public double getSeconds() {
        return seconds;
    }

    public void setSeconds(double seconds) {
        this.seconds = seconds;
    }
}
