package app.reader;

import android.content.Context;
import android.widget.CursorAdapter;

public abstract class BaseCursorAdapter extends CursorAdapter {

    public BaseCursorAdapter(Context context) {
        super(context, null, 0);
    }
}
