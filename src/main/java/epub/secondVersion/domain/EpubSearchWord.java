/*
 * Search hit model whose setRects both stores the raw rectangle string and parses it into
 * paintRectList.
 */
package epub.secondVersion.domain;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class EpubSearchWord {
    private String text;
    private String rects;
    private String index;
    private String serialId;
    private String nodeIndex;

    private int pageNumberInBook;
    private List<Rect> paintRectList;

    public String getRects() {
        return rects;
    }

    /**
     * Null until setRects is first called.
     */
    public List<Rect> getPaintRectList() {
        return paintRectList;
    }

    /**
     * Expects semicolon-separated "{x, y, width, height}" groups, with width and height added to x
     * and y, whereas EpubExAnnotation reads right and bottom directly. Example:
     * "{10,20,30,5};{0,40,12.9,5}" appends Rect(10,20,40,25) and Rect(0,40,12,45). Each call
     * appends to the earlier rects, while rects keeps only the latest string.
     */
    public void setRects(String rects) {
        this.rects = rects;
        String[] rectsSplits = rects.split(";");
        if (paintRectList == null) {
            paintRectList = new ArrayList<Rect>();
        }
        for (String s : rectsSplits) {
            String[] rectPoints = s.replace("{", "").replace("}", "").split(",");
            int left = (int) Float.parseFloat(rectPoints[0].trim());
            int top = (int) Float.parseFloat(rectPoints[1].trim());
            int right = left + (int) Float.parseFloat(rectPoints[2].trim());
            int bottom = top + (int) Float.parseFloat(rectPoints[3].trim());
            paintRectList.add(new Rect(left, top, right, bottom));
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSerialId() {
        return serialId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public String getNodeIndex() {
        return nodeIndex;
    }

    public void setNodeIndex(String nodeIndex) {
        this.nodeIndex = nodeIndex;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setPageNumberOfBook(int pageNumberOfBook) {
        this.pageNumberInBook = pageNumberOfBook;
    }

    public int getPageNumberOfBook() {
        return pageNumberInBook;
    }

}
