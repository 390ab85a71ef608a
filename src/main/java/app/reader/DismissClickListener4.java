/*
 * Dialog button handler that dismisses the dialog whose button was clicked, which arrives as the
 * onClick argument.
 */
package app.reader;

import android.content.DialogInterface;

final class DismissClickListener4 implements DialogInterface.OnClickListener {
	private PrivacyPolicyDialogTask dialog;

	DismissClickListener4(PrivacyPolicyDialogTask task) {
		this.dialog = task;
	}

	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
