package app.reader;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
	private LogoutCallback callback;

	LogoutConfirmListener(LogoutCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.callback.activity.finish();
	}
}
