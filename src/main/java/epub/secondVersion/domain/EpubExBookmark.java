/*
 * Plain bookmark model with accessors and a stamped update time. EpubExAnnotation's bookmark
 * constructor reads getSerialId, getText and getRect from it and parses the rect string. paintRect
 * is set on its own and is not derived from rect.
 */
package epub.secondVersion.domain;

import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import app.reader.BaseModel;

public class EpubExBookmark extends BaseModel {

    private String updateTime;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Overwrites updateTime with the current time as a 14-character year-to-second string from
     * this instance's formatter; the String overload stores the given value unchanged.
     */
    public void setUpdateTime() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        this.updateTime = dateFormat.format(calendar.getTime());
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String itemId;
    private String subContent;
    private String bookmarkId;
    private String rect;
    private int style;
    private int side;
    private Rect paintRect;

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    public String getBookmarkId() {
        return bookmarkId;
    }

    public void setBookmarkId(String bookmarkId) {
        this.bookmarkId = bookmarkId;
    }

    public String getRect() {
        return rect;
    }

    /**
     * Stored raw. EpubExAnnotation.setHighLightRects expects four comma-separated numbers,
     * optionally wrapped in braces.
     */
    public void setRect(String rect) {
        this.rect = rect;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public Rect getPaintRect() {
        return paintRect;
    }

    /**
     * Not kept in step with rect; setting one leaves the other unchanged.
     */
    public void setPaintRect(Rect paintRect) {
        this.paintRect = paintRect;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    private String serialId;

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

}
