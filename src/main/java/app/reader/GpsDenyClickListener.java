/*
 * Handles the No button of the GPS prompt by saving PERMISSION_DO_NOT_ASK in Permission_GPS
 * preferences, after which checkGpsPermission neither looks up a location nor prompts again.
 */
package app.reader;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class GpsDenyClickListener implements DialogInterface.OnClickListener{
	private LibrarySearchView owner;
	GpsDenyClickListener(LibrarySearchView view){
		owner=view;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
		SharedPreferences permissionCheck=owner.context.getSharedPreferences("Permission_GPS", 0);
        SharedPreferences.Editor editor=permissionCheck.edit();
        editor.putBoolean("PERMISSION_DO_NOT_ASK", true);
        editor.apply();
	}
}
