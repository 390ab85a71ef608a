/*
 * Saves the alert's "do not show" choice, then closes the alert.
 */
package app.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Dismiss button click listener of the GPS alert dialog.
 *
 */
final class GpsAlertConfirmListener implements OnClickListener
{
	private GpsAlertDialog owner;
	GpsAlertConfirmListener(GpsAlertDialog caller)
	{
		owner = caller;
	}
	public final void onClick(View view)
	{
		SharedPreferences preferences = owner.context.getSharedPreferences("gpsAlert",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Stored under doNotShowGPSAlert in the private "gpsAlert" preferences file. commit writes
		// synchronously, before the dialog is dismissed.
		editor.putBoolean("doNotShowGPSAlert", owner.doNotShowCheckBox.isChecked());
		editor.commit();
		owner.dismiss();
	}
}
