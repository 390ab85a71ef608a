/*
 * Plain holder for a tint colour list and a blend mode, each paired with a flag that records
 * whether it was set.
 */
package app.reader;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

final class TintInfo {
    public boolean hasTintList;
    public boolean hasTintMode;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
}
