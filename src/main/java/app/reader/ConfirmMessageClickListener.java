/*
 * Handles the dialog's confirm button by posting message code 5 to the reader's annotation
 * handler, reached through the zoom listener's owner, and then logging an analytics event.
 */
package app.reader;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

final class ConfirmMessageClickListener implements DialogInterface.OnClickListener {
	
	private ZoomInListener host;
	ConfirmMessageClickListener(ZoomInListener host) {
		super();
		this.host = host;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		host.owner.annotationListener.obtainMessage(5).sendToTarget();
		FlurryAgent.logEvent(LogActionNames.epubDNote);
	}
}
