package sync.domain;

/**
 * 雲端同步的螢光筆筆跡資料（JSON 物件）
 */
public class PenLightSData {
    private int index;
    private String points;
    private String color;
    private float alpha;
    private float width;
    private double canvaswidth;
    private double canvasheight;
    private long createtime;
    private long updatetime;
    private long synctime;
    private String status;
    private String objectId;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public double getCanvaswidth() {
        return canvaswidth;
    }

    public void setCanvaswidth(double canvaswidth) {
        this.canvaswidth = canvaswidth;
    }

    public double getCanvasheight() {
        return canvasheight;
    }

    public void setCanvasheight(double canvasheight) {
        this.canvasheight = canvasheight;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }

    public long getSynctime() {
        return synctime;
    }

    public void setSynctime(long synctime) {
        this.synctime = synctime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
