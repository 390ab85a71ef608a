/*
 * Media clip model that converts its clipBegin and clipEnd strings to integer milliseconds on
 * request. Three forms are accepted: a clock value containing ':', a number ending in "ms", or
 * seconds with or without a trailing "s". It also collects paint rectangles one at a time and
 * keeps only the fragment of its text reference.
 */
package epub.secondVersion.domain;

import android.graphics.Rect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class EpubMedia {
    private String clipBegin;
    private String clipEnd;
    private String rect;
    private String id;
    private String src;
    private List<Rect> paintRect;
    private int currentNode;
    private String smileInfo;
    private String textSrc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getClipBegin() {
        return clipBegin;
    }

    /**
     * Examples: "0:01:02.5" gives 62500, "1500ms" gives 1500, and both "1.5s" and "1.5" give 1500.
     * A clock value is parsed as a GMT time on the epoch day, so the Date's millisecond value is
     * the duration. A value the pattern cannot parse prints its stack trace and yields 0. A null
     * clipBegin throws.
     */
    public int getClipBeginWithMs() {
        int time = 0;
        if (clipBegin.indexOf(":") >= 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = dateFormat.parse("1970-01-01 " + padFraction(clipBegin));
                time = (int) date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            // "ms" is tested first because "1500ms" also contains "s"; stripping only the s would
            // leave "1500m", which parseFloat rejects.
            if (clipBegin.indexOf("ms") >= 0) {
                time = (int) Float.parseFloat(clipBegin.replace("ms", ""));
            } else {
                time = (int) (Float.parseFloat(clipBegin.replace("s", "")) * 1000);
            }
        }
        return time;
    }

    /**
     * Same conversion as getClipBeginWithMs, applied to clipEnd.
     */
    public int getClipEndWithMs() {
        int time = 0;
        if (clipEnd.indexOf(":") >= 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                Date date = dateFormat.parse("1970-01-01 " + padFraction(clipEnd));
                time = (int) date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (clipEnd.indexOf("ms") >= 0) {
                time = (int) Float.parseFloat(clipEnd.replace("ms", ""));
            } else {
                time = (int) (Float.parseFloat(clipEnd.replace("s", "")) * 1000);
            }
        }
        return time;
    }

    /**
     * SSS reads "5" as 5 milliseconds, so a short fraction is right-padded: "2.5" becomes "2.500"
     * and "2.05" becomes "2.050". A value without a '.' is returned unchanged.
     */
    private static String padFraction(String clock) {
        int dot = clock.lastIndexOf('.');
        if (dot < 0) {
            return clock;
        }
        String fraction = clock.substring(dot + 1);
        while (fraction.length() < 3) {
            fraction += "0";
        }
        return clock.substring(0, dot + 1) + fraction;
    }

    public void setClipBegin(String clipBegin) {
        this.clipBegin = clipBegin;
    }

    public String getClipEnd() {
        return clipEnd;
    }

    public void setClipEnd(String clipEnd) {
        this.clipEnd = clipEnd;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public void addPaintRect(Rect rect) {
        if (paintRect == null) {
            paintRect = new ArrayList<Rect>();
        }
        paintRect.add(rect);
    }

    /**
     * Null until the first addPaintRect call.
     */
    public List<Rect> getPaintRect() {
        return paintRect;
    }

    // keeps only the part after '#'
    public void setTextSrc(String textId) {
        // Without a '#', indexOf gives -1 and the whole string is kept; "ch1.xhtml#p3" gives "p3".
        textSrc = textId.substring(textId.indexOf("#") + 1);
    }

    public String getTextSrc() {
        return textSrc;
    }

    public void setMediaSmile(String aSmile) {
        smileInfo = aSmile;
    }

    public String getMediaSmile() {
        return smileInfo;
    }

    public void setNodeIndex(int i) {
        currentNode = i;
    }

    public int getNodeIndex() {
        return currentNode;
    }
}
