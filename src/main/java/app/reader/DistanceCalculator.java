/*
 * Computes the great-circle distance in kilometres from a stored point to given coordinates. It
 * uses the spherical law of cosines on a 6371 km radius and rounds to two decimals. setCoordinates
 * must run first, or the stored point stays at 0,0.
 */
package app.reader;

import android.content.Context;
import android.location.Location;

import java.math.BigDecimal;

public final class DistanceCalculator {
	private final double earthRadiusKm;
	public double latitude;
	private Context context;
	public double longitude;

	public DistanceCalculator(Context context) {
		this.earthRadiusKm = 6371.0;
		this.context = context;
	}

	public final void setCoordinates(Location location) {
		// Converts degrees to radians (pi/180). The field longitude receives the latitude and
		// latitude receives the longitude, and distanceTo reads them in that same crossed way.
		this.longitude = location.getLatitude() * 0.017453292519943295;
		this.latitude = location.getLongitude() * 0.017453292519943295;
	}

	public final double distanceTo(double otherLatitude, double otherLongitude) {
		otherLatitude *= 0.017453292519943295;
		otherLongitude *= 0.017453292519943295;
		// Clamped so rounding errors cannot push acos out of its domain
		return roundTo2Decimals(Math.acos(Math.min(1.0, Math.max(-1.0,
				Math.sin(this.longitude) * Math.sin(otherLatitude) + Math
						.cos(this.longitude) * Math.cos(otherLatitude) * Math.cos(otherLongitude - this.latitude))))
				* 6371.0 * 1000.0 / 1000.0);
	}

	private static double roundTo2Decimals(double decimal) {
		// Rounds to scale 2 with rounding mode 4 (ROUND_HALF_UP), so 1.235 becomes 1.24. Going
		// through Double.toString rounds the printed decimal, not the binary value.
		return (new BigDecimal(Double.toString(decimal))).divide(new BigDecimal("1"), 2, 4).doubleValue();
	}
}
