package app.reader;

import android.content.Intent;
import android.view.View;

final class EntryTitleClickListener implements View.OnClickListener {
	private TocBrowserActivity activity;

	EntryTitleClickListener(TocBrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * An audio entry goes back to the reader, which turns to its page and plays it in the music
	 * bar, under the result names ControlPanel reads; any other entry opens in its viewer.
	 */
	@Override
	public final void onClick(View view) {
		MediaResource item = (MediaResource) view.getTag();
		if (item.mimeType.indexOf("audio") >= 0) {
			Intent intent = new Intent(activity, BookActivity.class);
			intent.putExtra("musicMedia", item);
			intent.putExtra("musicPage", Integer.valueOf(activity.findFileIndex(item.title)));
			activity.setResult(-1, intent);
			activity.finish();
			return;
		}
		activity.opener = new MediaOpener(activity, activity.book, item);
		activity.opener.open();
	}
}
