package app.reader;

import android.view.View;

final class EntryTitleClickListener implements View.OnClickListener {
	private TocBrowserActivity activity;

	EntryTitleClickListener(TocBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.opener = new MediaOpener(activity, activity.book, (MediaResource) view.getTag());
		activity.opener.open();
	}
}
