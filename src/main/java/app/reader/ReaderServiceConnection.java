package app.reader;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class ReaderServiceConnection implements ServiceConnection {
    private final BookActivity activity;

    ReaderServiceConnection(BookActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.bitmapService = BitmapRemoteService.BitmapRemoteStub.asInterface(binder);
        if (activity.pager != null) {
            activity.pager.setBitmapService(activity.bitmapService);
            activity.pager.loadBitmaps();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.bitmapService = null;
    }
}
