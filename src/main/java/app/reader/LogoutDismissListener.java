/*
 * OK button handler for the session-expired notice; it finishes the BookActivity held by the
 * LogoutListener that showed the notice.
 */
package app.reader;

import android.content.DialogInterface;

final class LogoutDismissListener implements DialogInterface.OnClickListener {
	// Objects
	private LogoutListener listener;
	
	// Constructor
	LogoutDismissListener(LogoutListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.listener.activity.finish();
	}
}
