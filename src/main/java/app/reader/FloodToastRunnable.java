/*
 * Posted to the UI thread when a share request fails. It shows a centered long toast only if the
 * error text contains "anti-flood", and in every case it then clicks the login dialog's cancel
 * button.
 */
package app.reader;

import tw.edu.ncl.reader.R;

import android.view.Gravity;
import android.widget.Toast;

final class FloodToastRunnable implements Runnable {
	private PlurkShareThread thread;
	private RequestException error;
	
	FloodToastRunnable(PlurkShareThread t, RequestException re) {
		thread = t;
		error = re;
	}
	
	@Override
    public final void run() {
		if(error.toString().contains("anti-flood")) {
			Toast floodToast = Toast.makeText(PlurkLoginDialog.getHostContext(thread.source.host), PlurkLoginDialog.getHostContext(thread.source.host).getString(R.string.error_too_fast), Toast.LENGTH_LONG);
			floodToast.setGravity(Gravity.CENTER, 0, 0);
			floodToast.show();
		}
        thread.source.host.cancelButton.performClick();
	}
}
