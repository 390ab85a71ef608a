package app.reader;

import android.widget.ListView;

public interface DropDownContract {

    void show();

    void dismiss();

    boolean isShowing();

    ListView getListView();
}
