/*
 * Dismisses the share dialog when its close button is tapped.
 */
package app.reader;

import android.view.View;

final class ShareDialogCloseClickListener implements View.OnClickListener {
	private ShareDialog dialog;

	ShareDialogCloseClickListener(ShareDialog shareDialog) {
		this.dialog = shareDialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
