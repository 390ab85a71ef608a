/*
 * Annotation model for an EPUB page (highlight, note or bookmark). Its position arrives as a
 * brace-wrapped rectangle string, which is parsed and scaled along one axis into the Rects held in
 * highLightRects. The bookmark constructor copies the bookmark's serial id and text into rangyId
 * and selectText, stamps the update time and parses the bookmark's rect. rectString is stored
 * separately and never parsed.
 */
package epub.secondVersion.domain;

import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import app.reader.BaseModel;

public class EpubExAnnotation extends BaseModel {
    private List<Rect> highLightRects;
    /**
     * Each instance keeps its own formatter, which setUpdateTime uses to produce a 14-character
     * year-to-second string.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public EpubExAnnotation() {
        highLightRects = new ArrayList<Rect>();
    }

    /**
     * This constructor does not create highLightRects; setHighLightRects does. It throws if the
     * bookmark's rect is null or has fewer than four parts.
     */
    public EpubExAnnotation(String nodeId, EpubExBookmark epubBookmark, boolean ver, float ratio) {
        this.nodeId = nodeId;
        setUpdateTime();
        newSData();
        rangyId = epubBookmark.getSerialId();
        selectText = epubBookmark.getText();
        annoType = AnnotationType.Bookmark;
        setHighLightRects(epubBookmark.getRect(), ver, ratio);
    }

    private String rectString;

    private AnnotationType annoType;

    public enum AnnotationType {
        HighLight("highLight"), Note("note"), Bookmark("bookmark");
        public String label;

        private AnnotationType(String annoType) {
            this.label = annoType;
        }

        /**
         * Matches the exact, case-sensitive labels; any other label gives null, and a null label
         * throws.
         */
        public static AnnotationType fromLabel(String label) {
            if (label.equals("highLight")) {
                return HighLight;
            } else if (label.equals("note")) {
                return Note;
            } else if (label.equals("bookmark")) {
                return Bookmark;
            } else {
                return null;
            }
        }
    }

    private String rangyId;
    private String selectText;
    private String noteText;
    private String updateTime;
    private String color;  // highLight的color
    private String nodeId;

    private int pageNumberOfBook;// 这个annotation属于book的第几页

    /**
     * Appends one Rect without clearing earlier ones. Each coordinate is truncated to int before
     * scaling, and ratio scales top and bottom when ver is true, left and right otherwise.
     * Example: "{10.7, 20, 110, 40}" with ratio 1.5 and ver true gives Rect(10, 30, 110, 60).
     */
    public void setHighLightRects(String rect, boolean ver, float ratio) {
        rect = rect.replace("{", "").replace("}", "");
        String[] rects = rect.split(",");
        int left = (int) (Float.parseFloat(rects[0].trim()));
        int top = (int) (Float.parseFloat(rects[1].trim()));
        int right = (int) (Float.parseFloat(rects[2].trim()));
        int bottom = (int) (Float.parseFloat(rects[3].trim()));
        if (ver) {
            top = (int) (top * ratio);
            bottom = (int) (bottom * ratio);
        } else {
            left = (int) (left * ratio);
            right = (int) (right * ratio);
        }
        if (highLightRects == null) {
            highLightRects = new ArrayList<Rect>();
        }
        addHighLightRects(new Rect(left, top, right, bottom));
    }

    public String getRangyId() {
        return rangyId;
    }

    public void setRangyId(String rangyId) {
        this.rangyId = rangyId;
    }

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        this.updateTime = dateFormat.format(calendar.getTime());
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Returns the live list, so a caller's changes affect this annotation.
     */
    public List<Rect> getHighLightRects() {
        return highLightRects;
    }

    /**
     * Both constructors leave the list non-null: the no-arg one directly, the bookmark one through
     * setHighLightRects.
     */
    public void addHighLightRects(Rect rect) {
        highLightRects.add(rect);
    }

    public AnnotationType getAnnoType() {
        return annoType;
    }

    public void setAnnoType(AnnotationType annoType) {
        this.annoType = annoType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public int getPageNumberOfBook() {
        return pageNumberOfBook;
    }

    public void setPageNumberOfBook(int pageNumberOfBook) {
        this.pageNumberOfBook = pageNumberOfBook;
    }

    public void setRectString(String rectString) {
        this.rectString = rectString;
    }

    public String getRectString() {
        return rectString;
    }

}
