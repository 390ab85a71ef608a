/*
 * Supplies a Drawable on request, without revealing its source.
 */
package app.reader;

import android.graphics.drawable.Drawable;

public interface DrawableProvider {

   Drawable getDrawable();
}
