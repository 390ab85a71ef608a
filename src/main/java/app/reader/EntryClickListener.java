package app.reader;

import android.content.Intent;
import android.view.View;

final class EntryClickListener implements View.OnClickListener {
	private TocBrowserActivity activity;
	private int page;

	EntryClickListener(TocBrowserActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, BookActivity.class);
		intent.putExtra("page", String.valueOf(page));
		activity.setResult(-1, intent);
		activity.finish();
	}
}
