/*
 * A grid-cell thumbnail for one page, holding its column, row, page number, label and screen
 * position. It draws through a 64-by-64 GlNode that takes the class-wide sharedBitmap.
 */
package app.reader;

import android.graphics.Bitmap;
import android.graphics.PointF;

public final class PageThumbnail extends BaseModel {
    public static Bitmap sharedBitmap;
    public static int thumbHeight;
    public static int thumbWidth;
    public int column;
    public String label;
    public String pageId;
    public int pageNumber;
    public PointF position;
    public int row;
    private RectMapper buffer;
    private GlNode canvas;
    private final int iconSize = 40;

    public PageThumbnail(int column, int row, int pageNumber, String label) {
        this.label = label;
        this.pageNumber = pageNumber;
        this.position = new PointF();
        this.column = column;
        this.row = row;
        this.buffer = new RectMapper();
        this.canvas = new GlNode();
        this.canvas.setWidth(64);
        this.canvas.setHeight(64);
        this.canvas.dirty = true;
        this.canvas.setSize(64, 64);
        // sharedBitmap is read at construction, so it must be assigned before thumbnails are
        // built; reassigning it later does not change the bitmap already passed to existing nodes.
        this.canvas.setBitmap(sharedBitmap);
    }

    /**
     * Gives "x,y" with both coordinates truncated to int, so (12.7, 30.2) gives "12,30"; a null
     * position gives an empty string.
     */
    public final String formatPosition() {
        String result = "";
        if (this.position != null) {
            String str = "" + ((int) this.position.x);
            result = (str + ",") + ((int) this.position.y);
        }
        return result;
    }
}
