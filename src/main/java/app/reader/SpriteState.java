/*
 * Mutable holder for a sprite's bitmap and transform; scaleX and scaleY start at 1, the rest at
 * zero, null or false.
 */
package app.reader;

import android.graphics.Bitmap;

public final class SpriteState {
    public Bitmap bitmap;
    public float positionX;
    public float positionY;
    public float rotation;
    public float scaleX = 1.0F;
    float scaleY = 1.0F;
    public float opacity;
    public int frameIndex;
    int zOrder;
    public float width, height;
    boolean flipped;
}
