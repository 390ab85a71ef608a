package app.reader;

import activity.LibraryActivity;

import android.view.View;

final class ReturnClickListener implements View.OnClickListener {
	private LibraryActivity activity;

	ReturnClickListener(LibraryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.policyWebView.loadUrl("about:blank");
		activity.flipper.setVisibility(View.GONE);
	}
}
