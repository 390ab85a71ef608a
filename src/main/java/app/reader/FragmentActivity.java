package app.reader;

import android.app.Activity;
import android.os.Handler;

public class FragmentActivity extends Activity {
    final Handler handler = new Handler();

    class HostCallbacks extends FragmentHost<FragmentActivity> {
        HostCallbacks() {
            super(FragmentActivity.this);
        }
    }
}
