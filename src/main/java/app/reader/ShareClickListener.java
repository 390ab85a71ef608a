/*
 * Starts a new PlurkShareThread on each click, so the network work runs off the UI thread.
 */
package app.reader;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
	final PlurkLoginDialog host;
	
	ShareClickListener(PlurkLoginDialog d) {
		host = d;
	}

	@Override
	public final void onClick(View view) {
		new PlurkShareThread(this).start();
	}
}
