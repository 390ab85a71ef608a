package app.reader;

import android.content.DialogInterface;

final class ConfirmClickListener2 implements DialogInterface.OnClickListener {
	private MediaErrorHandler owner;
	ConfirmClickListener2(MediaErrorHandler host) {
		this.owner = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button restarts loading, because which is not checked.
		this.owner.owner.startLoading();
	}
}
