/*
 * Forwards any click on its view to BookshelfState.showPolicyPage for the activity given at
 * construction.
 */
package app.reader;

import android.view.View;

final class ActivityClickListener implements View.OnClickListener {
	private BookshelfState activity;

	ActivityClickListener(BookshelfState activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		BookshelfState.showPolicyPage(this.activity);
	}
}
