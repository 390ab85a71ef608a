package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.PopupWindow;

class PopupWindowImpl extends PopupWindow {

    PopupWindowImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
