package app.reader;

import android.view.View;

import tw.edu.ncl.reader.R;

final class MediaTabClickListener implements View.OnClickListener {
	private TocBrowserActivity activity;

	MediaTabClickListener(TocBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.which = activity.getString(R.string.tab_media);
		TocBrowserActivity.updateTabButtons(activity);
		TocBrowserActivity.clearEntries(activity);
		TocBrowserActivity.showMediaEntries(activity);
		activity.scroll_view.scrollTo(0, 0);
	}
}
