/*
 * Logs the startupGuideSkip event, then logs startupGuideFlip with whether the library was
 * flipped. It then clears the flip setting, reloads the library and requests garbage collection.
 */
package app.reader;

import activity.LibraryActivity;

import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public final class LibraryFlipClickListener implements View.OnClickListener {
    private LibraryActivity activity;

    public LibraryFlipClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.logEvent(LogActionNames.startupGuideSkip);
        Map hashMap = new HashMap();
        String str = LogActionNames.isFlip;
        String str2 = "1";
        // The value is read before setFlip(false), so "1" reports the state prior to this tap.
        if (!LibraryActivity.getSettings(this.activity).flipped) {
            str2 = "0";
        }
        hashMap.put(str, str2);
        FlurryAgent.logEvent(LogActionNames.startupGuideFlip, hashMap);
        LibraryActivity.getSettings(this.activity).setFlip(false);
        LibraryActivity.reloadLibrary(this.activity);
        System.gc();
    }
}
