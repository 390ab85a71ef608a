/*
 * Opens the current marquee entry when the marquee is tapped. If currentIndex is within the list
 * and the entry's name is non-empty, it logs an analytics event tagged with the vendor id and
 * starts an ACTION_VIEW intent on that name parsed as a URI. An entry with an empty name does
 * nothing.
 */
package app.reader;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Marquee超链接Listener
 */
final class MarqueeClickListener implements View.OnClickListener {
    private MarqueeTextView marqueeView;

    MarqueeClickListener(MarqueeTextView marqueeView) {
        this.marqueeView = marqueeView;
    }

    public final void onClick(View v) {
        if (marqueeView.marqueeItems.size() > marqueeView.currentIndex) {
            NameValue nameValue = marqueeView.marqueeItems.get(marqueeView.currentIndex);
            if (nameValue.name.length() > 0) {
                Map<String, String> stats = new HashMap<String, String>();
                stats.put(LogActionNames.libUnit, marqueeView.vendorId);
                FlurryAgent.logEvent(LogActionNames.marqueeLink, stats);
                Intent marquee = new Intent(Intent.ACTION_VIEW, Uri.parse(marqueeView.marqueeItems.get(marqueeView.currentIndex).name));
                marqueeView.context.startActivity(marquee);
            }
        }
    }
}
