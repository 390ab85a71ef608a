/*
 * Logs a table-of-contents event and opens NcxReaderActivity with activity extra 1, so it lists
 * LegacyReaderActivity.navPoints; with request code 0, any result comes back to the legacy reader.
 */
package app.reader;

import android.content.Intent;
import android.view.View;

import com.flurry.android.FlurryAgent;

final class OpenNcxOnClickListener implements View.OnClickListener {
    //Objects
    private LegacyReaderActivity activity;

    // Constructor
    OpenNcxOnClickListener(LegacyReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FlurryAgent.logEvent(LogActionNames.epubToc);
        Intent part2insert = new Intent(this.activity, NcxReaderActivity.class);
        part2insert.putExtra("activity", 1);
        this.activity.startActivityForResult(part2insert, 0);
    }
}
