/*
 * Dialog button handler that dismisses the BookshelfState owned by the given LoginWebViewClient,
 * whichever button it is attached to.
 */
package app.reader;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
	private LoginWebViewClient client;

	CancelDialogClickListener(LoginWebViewClient client) {
		this.client = client;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.client.activity.dismiss();
	}
}
