package app.reader;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GooglePlusInstallListener implements DialogInterface.OnClickListener {
	private ShareDialog dialog;

	GooglePlusInstallListener(ShareDialog shareDialog) {
		this.dialog = shareDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		this.dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=com.google.android.apps.plus")));
	}
}
