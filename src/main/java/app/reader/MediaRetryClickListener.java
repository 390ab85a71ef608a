/*
 * Whichever dialog button is pressed, restarts loading on the MediaErrorHandler's owner.
 */
package app.reader;

import android.content.DialogInterface;

final class MediaRetryClickListener implements DialogInterface.OnClickListener {
	private MediaErrorHandler owner;
	MediaRetryClickListener(MediaErrorHandler host) {
		this.owner = host;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.owner.startLoading();
	}
}
