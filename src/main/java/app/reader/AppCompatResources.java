package app.reader;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class AppCompatResources {

    static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
