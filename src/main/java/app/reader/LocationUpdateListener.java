/*
 * Receives the location updates that checkGpsPermission requests when no cached network location
 * exists. Each non-null fix is stored on the search view, fed to its distance calculator, and
 * triggers a full reload so the libraries are re-sorted by distance.
 */
package app.reader;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener{
	private LibrarySearchView owner;
	LocationUpdateListener(LibrarySearchView view){
		owner=view;
	}
	@Override
	public final void onLocationChanged(Location location){
		if(location!=null){
			owner.lastLocation=location;
			owner.coordinates.setCoordinates(owner.lastLocation);
			owner.hasLocation=true;
			owner.loadLibraries();
		}
	}
	@Override
	public final void onProviderDisabled(String provider){
	}
	@Override
	public final void onProviderEnabled(String provider){
	}
	@Override
	public final void onStatusChanged(String provider,int status,Bundle extras){
	}

}
