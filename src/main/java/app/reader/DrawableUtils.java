package app.reader;

import android.graphics.drawable.Drawable;

final class DrawableUtils {

    static void setHotspotBounds(Drawable drawable, int left, int top, int right, int bottom) {
        drawable.setHotspotBounds(left, top, right, bottom);
    }
}
