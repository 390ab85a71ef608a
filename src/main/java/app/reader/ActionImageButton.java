package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ActionImageButton extends ImageButton {

    public ActionImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
