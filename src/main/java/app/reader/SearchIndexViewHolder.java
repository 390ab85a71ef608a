/*
 * Holds a search row's thumbnail, title and page views as the row's tag, so getView can skip
 * repeated lookups.
 */
package app.reader;

import android.widget.ImageView;
import android.widget.TextView;

public final class SearchIndexViewHolder {
	ImageView thumbnail;
	TextView titleView;
	TextView pageView;
}
