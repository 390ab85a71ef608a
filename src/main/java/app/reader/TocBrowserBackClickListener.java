/*
 * Handles a tap on the contents browser's back control: it logs an analytics event, then returns
 * the browser's current page to the caller and closes the browser.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

final class TocBrowserBackClickListener
        implements View.OnClickListener {
    private TocBrowserActivity activity;

    TocBrowserBackClickListener(TocBrowserActivity paramTocBrowserActivity) {
        activity = paramTocBrowserActivity;
    }

    public final void onClick(View paramView) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(LogActionNames.mode, "ui");
        FlurryAgent.logEvent(LogActionNames.mediaBackAction, params);
        Intent localIntent = new Intent(activity, BookActivity.class);
        // The page travels as a string extra, so the receiver must parse it back.
        localIntent.putExtra("page", String.valueOf(activity.current_page));
        // -1 is RESULT_OK; it is set before finish() so the caller receives it.
        activity.setResult(-1, localIntent);
        activity.finish();
    }
}
