package app.reader;

import android.graphics.Bitmap;

/**
 * A sprite of the GL reader: a sized quad whose bitmap is uploaded again while dirty is set.
 */
public class GlNode {
    float width;
    float height;
    boolean dirty;
    Bitmap bitmap;

    public void setWidth(float width) {
        this.width = width;
        this.dirty = true;
    }

    public void setHeight(float height) {
        this.height = height;
        this.dirty = true;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
        this.dirty = true;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.dirty = true;
    }
}
