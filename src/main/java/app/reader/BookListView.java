package app.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 書籍操作面板的共同基底
 */
public abstract class BookListView extends LinearLayout {

    public BookListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
