/*
 * Word model holding text, a raw rects string that is never parsed, and a list of paint
 * rectangles.
 */
package epub.secondVersion.domain;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class EpubWord {
    private String text;
    private String rects;
    private List<Rect> paintRect;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getRects() {
        return rects;
    }

    public void setRects(String rects) {
        this.rects = rects;
    }

    public List<Rect> getPaintRect() {
        return paintRect;
    }

    public void setPaintRect(List<Rect> paintRect) {
        this.paintRect = paintRect;
    }

    /**
     * Creates the list on first use. After setPaintRect it appends to the list the caller passed
     * in.
     */
    public void addPaintRect(Rect paintRect) {
        if (this.paintRect == null) {
            this.paintRect = new ArrayList<Rect>();
        }
        this.paintRect.add(paintRect);
    }

}
