package app.reader;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class ExitClickListener implements View.OnClickListener {
    private SlideshowActivity host;

    ExitClickListener(SlideshowActivity host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        Map<String, String> descKvs = new HashMap<String, String>();
        descKvs.put(LogActionNames.description, host.exitReason);
        FlurryAgent.logEvent(LogActionNames.mediaBackKey, descKvs);
        host.autoPlaying = false;
        host.handler.removeCallbacks(host.pageRunnable);
        host.finish();
    }
}
