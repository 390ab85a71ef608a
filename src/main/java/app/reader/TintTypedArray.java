package app.reader;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class TintTypedArray {
    private final Context context;
    final TypedArray typedArray;

    TintTypedArray(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resId = this.typedArray.getResourceId(index, 0);
            if (resId != 0) {
                return AppCompatResources.getDrawable(this.context, resId);
            }
        }
        return this.typedArray.getDrawable(index);
    }
}
