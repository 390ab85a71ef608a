/*
 * Handles the Yes button of the GPS prompt: it saves PERMISSION_GRANTED in Permission_GPS
 * preferences, then re-runs checkGpsPermission.
 */
package app.reader;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class GpsGrantClickListener implements DialogInterface.OnClickListener{
	private LibrarySearchView owner;
	GpsGrantClickListener(LibrarySearchView view){
		owner=view;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which){
        SharedPreferences permissionCheck=owner.context.getSharedPreferences("Permission_GPS", 0);
        SharedPreferences.Editor editor=permissionCheck.edit();
        editor.putBoolean("PERMISSION_GRANTED", true);
        editor.apply();
        // apply updates the in-memory preferences at once, so this check already reads the granted
        // flag.
        owner.checkGpsPermission();			
	}
}
