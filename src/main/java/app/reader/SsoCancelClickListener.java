/*
 * Cancel button of the SSO credentials dialog: it closes that dialog and then the BookshelfState
 * behind it.
 */
package app.reader;

import android.app.Dialog;
import android.view.View;

final class SsoCancelClickListener implements View.OnClickListener {
	private LoginWebViewClient client;

	private Dialog dialog;

	SsoCancelClickListener(LoginWebViewClient client, Dialog dialog) {
		this.client = client;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		this.dialog.dismiss();
		this.client.activity.dismiss();
	}
}
