package sync.domain;

/**
 * 雲端同步的螢光筆筆跡資料（JSON 物件）
 */
public class PenLightSData extends SyncData {
    private int index;
    private String points;
    private String color;
    private float alpha;
    private float width;
    private double canvaswidth;
    private double canvasheight;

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
}
