package app.reader;

import android.view.View;

final class ViewUtils {

    static boolean isViewShown(View view) {
        return view.isShown();
    }

    static int getLayoutDirection(View view) {
        return view.getLayoutDirection();
    }

    static int getTopInset(View view) {
        return view.getMinimumHeight();
    }
}
